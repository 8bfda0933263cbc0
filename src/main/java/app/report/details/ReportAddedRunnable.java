package app.report.details;

import app.dialogs.InformationDialog;
import app.store.LocalizationHelper;

import com.plotter.pea.lamelplotterapp.R;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;

class ReportAddedRunnable implements Runnable {
    final ReportAddFragment fragment;
    final boolean success;
    final int errorCode;

    ReportAddedRunnable(ReportAddFragment f, boolean success, int errorCode)
    {
        fragment = f;
        this.success = success;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        fragment.dismissProgressDialog();

        fragment.addCard.setEnabled(true);

        final InformationDialog dialog = new InformationDialog();

        dialog.setTitle(LocalizationHelper.resolveResource(fragment.n(), R.string.dialog_information_title));

        dialog.k(false);

        dialog.setOkListener(() -> {
            dialog.z0();

            ((ReportsCallback) fragment.y()).onEvent(ReportsCallback.CallbackEvent.ADD_FINISHED);
        });

        dialog.setMessage(success ?
                LocalizationHelper.resolveResource(fragment.n(), R.string.dialog_msg_report_added) :
                String.format(LocalizationHelper.resolveResource(fragment.n(), R.string.dialog_msg_report_add_error), errorCode));

        dialog.a(fragment.m(), DataAdapterHelper.decode(855, ""));
    }
}
