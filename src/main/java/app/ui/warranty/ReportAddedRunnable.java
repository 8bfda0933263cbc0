/*
 * Runs on the UI thread when a warranty report attempt ends. It closes the shared progress dialog,
 * then shows a non-cancelable information dialog with either the success text or the error text
 * formatted with the error code.
 */
package app.ui.warranty;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.InformationDialog;
import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

class ReportAddedRunnable implements Runnable
{
    final Fragment fragment;
    final boolean success;
    /**
     * Set by WarrantyCutFragment: 0 means success, 1 means the server status did not match, and 2
     * means the export failed or the worker threw.
     */
    final int errorCode;
    ReportAddedRunnable(Fragment fragment, boolean success, int errorCode)
    {
        this.fragment = fragment;
        this.success = success;
        this.errorCode = errorCode;
    }
    @Override
    public void run()
    {
        // Closed before the attachment check, so the spinner goes away even when no dialog can be
        // shown.
        WarrantyCutFragment.hideProgressDialog();
        // the user left the screen meanwhile: no screen to show the result on
        if (!fragment.isAdded()) return;
        final InformationDialog dlg = new InformationDialog();
        FragmentManager fm = fragment.getChildFragmentManager();
        dlg.setTitle(LocalizationHelper.resolveResource(fragment.getActivity(), R.string.dialog_information_title));
        dlg.setCancelable(false);
        dlg.setOkListener(dlg::dismiss);
        dlg.setMessage(success ?
                LocalizationHelper.resolveResource(fragment.getActivity(), R.string.dialog_msg_report_added) :
                String.format(LocalizationHelper.resolveResource(fragment.getActivity(),
                R.string.dialog_msg_report_add_error), errorCode));
        dlg.show(fm, null);

    }

}
