/*
 * Delivers a submission outcome on the UI thread. It closes ReportErrorFragment's progress dialog
 * and re-enables the submit card. If the fragment is still attached, it then shows an information
 * dialog whose OK resets the inactivity timeout and returns home.
 */
package app.designs.menu;

import app.dialogs.InformationDialog;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;

import com.midera.cutanduse.activities.XorStringHelper;
import com.plotter.pea.lamelplotterapp.R;

// ----- result runnable class ----- //
class ReportResultRunnable implements Runnable {
    final ReportErrorFragment fragment;
    final boolean added;
    /**
     * Holds 0, 1 or 2 as set in submitReport, and is shown only when added is false.
     */
    final int errorCode;

    // constructor
    ReportResultRunnable(ReportErrorFragment fragment, boolean added, int errorCode) {
        this.fragment = fragment;
        this.added = added;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // These two steps run even after the fragment has been detached, so the progress dialog
        // and the card state are restored in every case.
        this.fragment.dismissProgressDialog();
        this.fragment.addCard.setEnabled(true);
        // the user left the screen meanwhile: no screen to show the result on
        if (!this.fragment.isAdded()) return;

        final InformationDialog informationDialog = new InformationDialog();
        informationDialog.setOkListener(() -> {
            PlotterSettings.resetInactivityTimeout(0);
            ((MainActivityHost) this.fragment.getParentFragment()).selectItem(R.id.action_home);
            informationDialog.dismiss();
        });
        informationDialog.setTitle(LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_information_title));
        // The failure text is formatted with errorCode, so the user can tell a rejected report
        // from a failed export.
        informationDialog.setMessage(added ? LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_msg_report_added) : String.format(LocalizationHelper.resolveResource(fragment.getContext(), R.string.dialog_msg_report_add_error), errorCode));
        informationDialog.setCancelable(false);
        informationDialog.show(fragment.getChildFragmentManager(), XorStringHelper.decode("", -92));
    }
}
