/*
 * Carries the outcome of a submission from the background task to the UI thread. There it closes
 * the progress dialog and re-enables the submit card. While the fragment is still attached, it
 * also shows an information dialog with either the success text or the error text filled in with
 * the error code.
 */
package app.alviro.ui;

import app.dialogs.InformationDialog;
import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

import com.midera.cutanduse.activities.XorStringHelper;

class ReportAddedRunnable implements Runnable {
    final AskForDesignFragment fragment;
    final boolean success;
    final int errorCode;

    ReportAddedRunnable(AskForDesignFragment fragment, boolean success, int errorCode) {
        this.fragment = fragment;
        this.success = success;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (Integer.parseInt("0") == 0) {
            // This cleanup runs before the attachment check, so the dialog is closed and the card
            // re-enabled even when no result dialog can be shown.
            fragment.dismissProgressDialog();
        }
        if (Integer.parseInt("0") == 0) {
            fragment.addCardView.setEnabled(true);
        }
        // the user left the screen meanwhile: no screen to show the result on
        if (!fragment.isAdded()) return;
        InformationDialog dialog = Integer.parseInt("0") == 0 ? new InformationDialog() : null;
        if (Integer.parseInt("0") == 0) {
            dialog.setTitle(LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_information_title));
        }
        if (Integer.parseInt("0") == 0) {
            dialog.setCancelable(false);
        }
        // Confirming sends the parent section back to its list, which needs the parent fragment to
        // be a ReportSection.
        dialog.setOkListener(() -> {
            dialog.dismiss();
            ((ReportSection) (Integer.parseInt("0") == 0 ? fragment.getParentFragment() : null)).showSection(ReportSection.Section.LIST);
        });
        // The error text is formatted with the code: 2 when the export or the request failed, 1
        // when the server did not confirm.
        dialog.setMessage(success ? LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_msg_report_added) : String.format(LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_msg_report_add_error), errorCode));
        int seed = XorStringHelper.getSeed();
        dialog.show(fragment.getChildFragmentManager(), XorStringHelper.decode(seed * 5 % seed != 0 ? XorStringHelper.decode("", 65) : "", 40));
    }
}
