/*
 * Delivers the outcome of a report submission on the UI thread. It closes the progress dialog and
 * re-enables submit, then, if the fragment is still attached, shows an information dialog whose OK
 * tells the parent fragment the add flow has finished.
 */
package app.report.details;

import app.dialogs.InformationDialog;
import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;

class ReportAddedRunnable implements Runnable {
    final ReportAddFragment fragment;
    final boolean success;
    final int errorCode;

    ReportAddedRunnable(ReportAddFragment fragment, boolean success, int errorCode)
    {
        this.fragment = fragment;
        this.success = success;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Runs before the attachment check, so progress closes and submit is unlocked even when no
        // dialog can be shown.
        fragment.dismissProgressDialog();

        fragment.addCard.setEnabled(true);

        // the user left the screen meanwhile: no screen to show the result on
        if (!fragment.isAdded()) return;

        final InformationDialog dialog = new InformationDialog();

        dialog.setTitle(LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_information_title));

        dialog.setCancelable(false);

        dialog.setOkListener(() -> {
            dialog.dismiss();

            ((ReportsCallback) fragment.getParentFragment()).dispatch(ReportsCallback.CallbackEvent.ADD_FINISHED);
        });

        // On failure the error code fills the template's placeholder: 1 for a rejected report, 2
        // for a failed export, upload or request.
        dialog.setMessage(success ?
                LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_msg_report_added) :
                String.format(LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_msg_report_add_error), errorCode));

        dialog.show(fragment.getChildFragmentManager(), DataAdapterHelper.decode(855, ""));
    }
}
