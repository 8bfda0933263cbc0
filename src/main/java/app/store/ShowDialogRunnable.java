/*
 * Runnable that shows LocalizationHelper's progress dialog for the given activity when run on the
 * UI thread, ignoring a TranslationException.
 */
package app.store;

import android.app.Activity;

class ShowDialogRunnable implements Runnable {
    final Activity activity;

    ShowDialogRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            LocalizationHelper.showProgressDialog(activity);
        } catch (TranslationException ex) {
        }
    }
}
