/*
 * Walks the user through a two-step dialog flow each time the fragment resumes: an info dialog
 * with cancel and further buttons, then, on further, a choice dialog with cancel and start. Cancel
 * at either step selects the home item on the parent MainActivityHost. Start writes multicut on,
 * the selected index as the count and the MULTI_CUT filter mode into the shared AppSession, then
 * asks the host for the DESIGNS action. Both dialogs are shown on the child fragment manager and
 * both are made non-cancelable.
 */
package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialogs.ChoiceDialog;
import app.dialogs.ConfirmDialog;
import app.store.LocalizationHelper;
import app.entries.AppSession;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

/**
 * Shows an info dialog about the multicut feature, followed by a choice
 * dialog from which the user can start it or cancel.
 */
public class MultiCutInfoFragment extends BaseFragment {

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState ) {
        // A ViewInflateException from inflating or attaching yields a null view, so the fragment
        // then has no content view.
        try {
            return super.attachToContainer( inflater.inflate(
                    R.layout.menu_fragment_designs_multicut_1, container, false ) );
        } catch( ViewInflateException e ) {
            return null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // A fresh dialog pair is built on every resume, so coming back to this fragment shows the
        // info dialog again.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        // The child manager is captured once and reused for the second dialog from inside the
        // confirm callback.
        FragmentManager fragmentManager = getChildFragmentManager();
        confirmDialog.setMessage(
                LocalizationHelper.resolveResource( getContext(), R.string.multicut_info ));
        confirmDialog.setButtonLayout( ConfirmDialog.DialogButton.TWO_BUTTONS );
        confirmDialog.setCancelText(
                LocalizationHelper.resolveResource( getContext(), R.string.button_cancel ));
        confirmDialog.setPositiveText(
                LocalizationHelper.resolveResource( getContext(), R.string.button_further ));
        confirmDialog.setOnCancelListener(
                () -> {
                    confirmDialog.dismiss();
                    (( MainActivityHost )getParentFragment()).selectItem( R.id.action_home );
                } );
        confirmDialog.setOnConfirmListener(
                () -> {
                    // The info dialog closes before the choice dialog is created, so only one of
                    // them is on screen at a time.
                    confirmDialog.dismiss();

                    ChoiceDialog choiceDialog = new ChoiceDialog();
                    choiceDialog.setChoiceText(
                            LocalizationHelper.resolveResource( getContext(), R.string.multicut_choose_no ));
                    // With cancelling turned off, only the cancel or start button leads out of
                    // this dialog.
                    choiceDialog.setCancelable( false );
                    choiceDialog.setButtonLayout( ChoiceDialog.ButtonLayout.TWO_BUTTONS );
                    choiceDialog.setCancelText(
                            LocalizationHelper.resolveResource( getContext(), R.string.button_cancel ));
                    choiceDialog.setConfirmText(
                            LocalizationHelper.resolveResource( getContext(), R.string.button_start ));
                    choiceDialog.setOnCancelListener(
                            () -> {
                                confirmDialog.dismiss();
                                (( MainActivityHost )getParentFragment()).selectItem( R.id.action_home );
                            } );
                    choiceDialog.setOnConfirmListener(
                            () -> {
                                AppSession.getInstance().setMultiCut( true );
                                // The selected index is stored unchanged as the count, with no
                                // offset added.
                                AppSession.getInstance().setMultiCutCount(
                                        choiceDialog.getSelectedIndex() );
                                // All three session values are set before the host is asked for
                                // DESIGNS.
                                AppSession.getInstance().setFilterMode(
                                        AppSession.FilterMode.MULTI_CUT );
                                (( MainActivityHost )getParentFragment()).handleAction(
                                        MainActivityHost.Action.DESIGNS );
                            } );
                    choiceDialog.show(
                            fragmentManager,
                            DataAdapterHelper.pick(94, ""));
                } );
        confirmDialog.setCancelable( false );
        confirmDialog.show(
                fragmentManager,
                XorStringHelper.xorWithKey("", 4));
    }

}
