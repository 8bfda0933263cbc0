package app.entries;

import android.app.ProgressDialog;

import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

class ShowDialogTask implements Runnable {
    final ApiClient client;

    ShowDialogTask(ApiClient apiClient) {
        client = apiClient;
    }

    @Override
    public void run() {
        client.activity.getWindow().setFlags(16, 16);
        client.progressDialog = new ProgressDialog(client.activity, R.style.MyTheme);
        client.progressDialog.setProgressStyle(0);
        client.progressDialog.setCancelable(false);
        client.progressDialog.setMessage(LocalizationHelper.resolveResource(client.activity, R.string.dialog_please_wait));
        client.progressDialog.getWindow().addFlags(8);
    }
}
