/*
 * Runnable posted to the UI thread to close LocalizationHelper's progress dialog.
 */
package app.store;

class DismissDialogRunnable implements Runnable {

    DismissDialogRunnable() {
    }

    @Override
    public void run() {
        LocalizationHelper.dismissProgress();
    }
}
