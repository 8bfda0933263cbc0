/*
 * Shows an install prompt whose yes and no buttons each queue a request on the shared ApiClient
 * and then hand control to the parent, which must be a MainActivityHost since both handlers cast
 * to it. Building the view sets plotter mode 2; yes restores mode 0 and selects the home item,
 * while no reports INSTALL_DECLINED.
 */
package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.RequestQueue;
import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.XorStringHelper;
import com.plotter.pea.lamelplotterapp.R;

/**
 * Asks the user whether to install the application, with yes/no buttons.
 */
public class InstallPromptFragment extends BaseFragment {

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState ) {
        View view = inflater.inflate(
                R.layout.menu_fragment_designs_11_installapplication, container, false );
        // Mode is set on every view creation, and the no button does not reset it, so leaving by
        // no keeps mode 2.
        PlotterSettings.setMode( 2 );

        // set view button listeners
        view.findViewById( R.id.card_btn_no ).setOnClickListener(
                v -> {
                    // The login state picks the segment placed after the email in the request
                    // text.
                    String state = AppSession.getInstance().isLoggedIn()
                            ? XorStringHelper.xorWithKey("", -107)
                            : XorStringHelper.xorWithKey("", 5);
                    ApiClient.getInstance().enqueue(
                            new RequestQueue.Request(
                                    XorStringHelper.xorWithKey("", 41) + AppSession.getInstance().getEmail() + state + XorStringHelper.xorWithKey("", 6),
                                    null ) );
                    (( MainActivityHost )getParentFragment()).handleAction( MainActivityHost.Action.INSTALL_DECLINED );
                } );
        view.findViewById( R.id.card_btn_yes ).setOnClickListener(
                v -> {
                    // An InstallActionException thrown here is swallowed, so the steps after the
                    // throwing call are skipped without notice.
                    try {
                        String state = AppSession.getInstance().isLoggedIn()
                                ? XorStringHelper.xorWithKey("", 49)
                                : XorStringHelper.xorWithKey("", 3);
                        ApiClient.getInstance().enqueue(
                                new RequestQueue.Request(
                                        XorStringHelper.xorWithKey("", 2) + AppSession.getInstance().getEmail() + state + XorStringHelper.xorWithKey("", 21),
                                        null ) );
                        // Mode returns to 0 only on this path, before the home item is selected.
                        PlotterSettings.setMode( 0 );
                        (( MainActivityHost )getParentFragment()).selectItem( R.id.action_home );
                    } catch( InstallActionException ignored ) {}
                } );

        return super.attachToContainer( view );
    }


    /**
     * Only delegates to the base class; no state is refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
