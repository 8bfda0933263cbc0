/*
 * Prepares the batch progress dialog on the UI thread: it blocks touches on the activity window
 * and builds a spinner dialog with a please-wait message that cannot be cancelled. It does not
 * show the dialog; processQueue shows it, and sendDialogBroadcast dismisses it and restores touch.
 */
package app.entries;

import android.app.ProgressDialog;
import android.view.WindowManager;

import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

class ShowDialogTask implements Runnable {
    final ApiClient client;

    ShowDialogTask(ApiClient apiClient) {
        client = apiClient;
    }

    @Override
    public void run() {
        client.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        client.progressDialog = new ProgressDialog(client.activity, R.style.MyTheme);
        client.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        client.progressDialog.setCancelable(false);
        client.progressDialog.setMessage(LocalizationHelper.resolveResource(client.activity, R.string.dialog_please_wait));
        // Not focusable, so the dialog does not take input focus from the activity.
        client.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
