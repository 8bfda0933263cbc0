package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.errors.Logger;
import app.store.DebugFlags;
import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

/**
 * A spinner dialog shown while the settings information screen resets the app's state. The
 * callback given to whenReady runs once the dialog is on screen. The debug state it reports is the
 * one in force when it was made (the dialog itself offers no switch).
 */
public class ProgressDialogFragment extends DialogFragment {

    private Runnable readyCallback;
    private Object result;
    private boolean debugEnabled = DebugFlags.enabled;

    public void whenReady(Runnable callback) {
        readyCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(LocalizationHelper.resolveResource(getActivity(), R.string.dialog_please_wait));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (readyCallback != null) {
            Runnable callback = readyCallback;
            readyCallback = null;
            callback.run();
        }
    }

    public void logScreenName() {
        Logger.log(getClass().getSimpleName(), Logger.LogCategory.INFO);
    }

    public Object getResult() {
        return result;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
