/*
 * Runnable that exportFiles posts to the UI thread to rewrite the progress dialog message with the
 * entry position and the percentage of the current entry sent. Any ExportException is ignored.
 */
package app.export;

import android.app.Activity;
import android.app.ProgressDialog;

import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public final class ProgressUpdater implements Runnable {

    private final int index;
    private final ArrayList files;
    private final int bytesDone;
    private final int bytesTotal;
    private final ProgressDialog dialog;
    private final Activity activity;

    public ProgressUpdater(int index, ArrayList files, int bytesDone, int bytesTotal, ProgressDialog dialog, Activity activity) {
        this.index = index;
        this.files = files;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Index and list size are joined with no separator, so entry 2 of 10 shows "210". The
            // percentage truncates: 2048 of 4096 bytes gives 50. A zero total with bytes done
            // gives Infinity, which the int cast turns into Integer.MAX_VALUE.
            dialog.setMessage(String.format(
                    LocalizationHelper.resolveResource(activity, R.string.text_processing_progress),
                    index + "" + files.size(),
                    (int) ((float) bytesDone / bytesTotal * 100.0F)));
        } catch (ExportException ex) {
        }
    }
}
