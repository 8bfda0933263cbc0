/*
 * Builds an AlertDialog from a message and either a single neutral button or a negative and
 * positive pair, chosen from the buttons field when the dialog is created. The setters only store
 * values, so they must be called before the dialog is shown. The many aliases write the same few
 * fields, and the last call to any alias wins.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A question with a negative and a positive button, or a single neutral one. Callers name its
 * setters in several forms; each form sets the same text or listener.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * Only NEUTRAL changes the layout; TWO_BUTTONS and BOTH both give the negative and positive
     * pair.
     */
    public enum DialogButton { TWO_BUTTONS, BOTH, NEUTRAL }

    private String message = "";
    private DialogButton buttons = DialogButton.BOTH;
    private String negativeText = "";
    private String positiveText = "";
    private String neutralText = "";
    private Action negativeListener;
    private Action positiveListener;
    private Action neutralListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(message);
        // With NEUTRAL, the negative and positive texts and listeners are ignored; otherwise
        // neutralText and neutralListener are.
        if (buttons == DialogButton.NEUTRAL) {
            builder.setNeutralButton(neutralText, (d, w) -> run(neutralListener));
        } else {
            builder.setNegativeButton(negativeText, (d, w) -> run(negativeListener));
            builder.setPositiveButton(positiveText, (d, w) -> run(positiveListener));
        }
        return builder.create();
    }

    /**
     * A null listener leaves the button to just close the dialog.
     */
    private static void run(Action action) {
        if (action != null) {
            action.run();
        }
    }

    public void setMessage(String message) { this.message = message; }

    public void setButtonLayout(DialogButton buttons) { this.buttons = buttons; }
    public void setButtons(DialogButton buttons) { this.buttons = buttons; }

    /**
     * Four aliases for the negative button's text.
     */
    public void setCancelText(String text) { negativeText = text; }
    public void setNoText(String text) { negativeText = text; }
    public void setNegativeButtonText(String text) { negativeText = text; }
    public void setNegativeButton(String text) { negativeText = text; }

    /**
     * Five aliases for the positive button's text, setConfirmText included.
     */
    public void setPositiveText(String text) { positiveText = text; }
    public void setYesText(String text) { positiveText = text; }
    public void setPositiveButtonText(String text) { positiveText = text; }
    public void setPositiveButton(String text) { positiveText = text; }
    public void setConfirmText(String text) { positiveText = text; }

    public void setNeutralButtonText(String text) { neutralText = text; }

    /**
     * Six aliases for the negative listener; setOnCancelListener here sets the negative button's
     * action, not a handler for dismissing by back or by a touch outside.
     */
    public void setOnCancelListener(Action listener) { negativeListener = listener; }
    public void setNoListener(Action listener) { negativeListener = listener; }
    public void setNegativeListener(Action listener) { negativeListener = listener; }
    public void setNegativeAction(Action listener) { negativeListener = listener; }
    public void setNegativeButtonCallback(Action listener) { negativeListener = listener; }
    public void setOnCancel(Action listener) { negativeListener = listener; }

    /**
     * Six aliases for the positive listener.
     */
    public void setOnConfirmListener(Action listener) { positiveListener = listener; }
    public void setYesListener(Action listener) { positiveListener = listener; }
    public void setPositiveListener(Action listener) { positiveListener = listener; }
    public void setPositiveAction(Action listener) { positiveListener = listener; }
    public void setPositiveButtonCallback(Action listener) { positiveListener = listener; }
    public void setOnConfirm(Action listener) { positiveListener = listener; }

    public void setNeutralAction(Action listener) { neutralListener = listener; }
}
