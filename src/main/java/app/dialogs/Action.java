package app.dialogs;

/**
 * Callback run when a dialog button is clicked.
 */
public interface Action {
    /**
     * Dialogs check for null before calling this, so a missing Action simply makes the click do
     * nothing.
     */
    void run();
}
