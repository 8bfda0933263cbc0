package app.ui.warranty;

import androidx.fragment.app.Fragment;

import app.dialogs.InformationDialog;
import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

class ReportAddedRunnable implements Runnable
{
    final Fragment fragment;
    final boolean success;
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
        WarrantyCutFragment.hideProgressDialog();
        final InformationDialog dlg = new InformationDialog();
        fragment.m();
        dlg.setTitle(LocalizationHelper.resolveResource(fragment.g(), R.string.dialog_information_title));
        dlg.k(false);
        dlg.setOkListener(dlg::z0);
        dlg.setMessage(success ?
                LocalizationHelper.resolveResource(fragment.g(), R.string.dialog_msg_report_added) :
                String.format(LocalizationHelper.resolveResource(fragment.g(),
                R.string.dialog_msg_report_add_error), errorCode));

    }

}
