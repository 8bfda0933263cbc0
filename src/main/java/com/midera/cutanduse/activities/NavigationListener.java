/*
 * Bottom navigation handler for the activity. Each selection first records the item id on the
 * activity. The favourites, search and home items then make sure the main host fragment is on
 * screen and give it the item id and the list mode as arguments. FAQ and more clear the session
 * and client info, blank the toolbar title and show their own screen. Every call ends by
 * refreshing the navigation icons, resetting the pending item to -1 and returning true so the item
 * is displayed as selected.
 */
package com.midera.cutanduse.activities;

import android.os.Bundle;
import android.view.MenuItem;

import app.entries.AppSession;
import app.designs.menu.MainActivityHost;
import app.main.core.ui.menu.MenuFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.plotter.pea.lamelplotterapp.R;

class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    final ActivityTop_v3 activity;
    NavigationListener(ActivityTop_v3 activity) { this.activity = activity; };
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Bundle bundle = null;
        MainActivityHost host = null;
        boolean hostShown = false;

        // A fresh bundle is built for each selection, so arguments from an earlier selection never
        // carry over.
        bundle = new Bundle();
        // The switch reads activity.selectedItemId rather than item, so it relies on
        // setSelectedItem storing the id there.
        activity.setSelectedItem(item.getItemId());
        switch(activity.selectedItemId){
            case R.id.action_favourites:
                // If the main screen is not current, showScreen switches to it and returns its
                // fragment; otherwise the attached host is looked up by its simple class name.
                if(activity.currentScreen != activity.getScreen(ActivityTop_v3.ScreenType.MAIN))
                    host = (MainActivityHost)activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.MAIN));
                 else {
                    host = (MainActivityHost)activity.findFragment(MainActivityHost.class.getSimpleName());
                    hostShown = true;
                }
                // Arguments are set only when previousScreen and currentScreen differ, so when
                // they are equal the host is left as it is; a null host from showScreen or the
                // lookup is skipped.
                if(activity.previousScreen != activity.currentScreen && null != host) {
                    bundle.putInt(XorStringHelper.decode("", 6), R.id.action_favourites);
                    bundle.putInt(XorStringHelper.decode("", -115), activity.listMode);
                    host.setArguments(bundle);
                    // an already shown fragment only switches its selected item
                    if(hostShown)
                        host.selectItem(R.id.action_favourites);
                }
                break;

            case R.id.action_search:
                // Same flow as favourites, with the search id as the selected item.
                if(activity.currentScreen != activity.getScreen(ActivityTop_v3.ScreenType.MAIN)) {
                    host = (MainActivityHost)activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.MAIN));

                } else {
                    host = (MainActivityHost)activity.findFragment(MainActivityHost.class.getSimpleName());
                    hostShown = true;
                }
                if(activity.previousScreen != activity.currentScreen && null != host) {
                    bundle.putInt(XorStringHelper.decode("", 88), R.id.action_search);
                    bundle.putInt(XorStringHelper.decode("", 6), activity.listMode);
                    host.setArguments(bundle);
                    if(hostShown)
                        host.selectItem(R.id.action_search);}
                break;

            case R.id.action_home:
                // Same flow again for home.
                if(activity.currentScreen != activity.getScreen(ActivityTop_v3.ScreenType.MAIN)) {
                    host = (MainActivityHost)activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.MAIN));

                } else {
                    host = (MainActivityHost)activity.findFragment(MainActivityHost.class.getSimpleName());
                    hostShown = true;
                }
                if(activity.previousScreen != activity.currentScreen && null != host) {
                    bundle.putInt(XorStringHelper.decode("", 50), R.id.action_home);
                    bundle.putInt(XorStringHelper.decode("", 595), activity.listMode);
                    host.setArguments(bundle);
                    if(hostShown)host.selectItem(R.id.action_home);
}
                break;

            case R.id.action_faq:
                // Leaving the list screens drops the session state and client info before the FAQ
                // screen appears.
                AppSession.getInstance().clearSession();
                AppSession.getInstance().clientInfo.clear();
                activity.setToolbarTitle("");
                activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.FAQ));
                break;

            case R.id.action_more:
                AppSession.getInstance().clearSession();
                AppSession.getInstance().clientInfo.clear();
                activity.setToolbarTitle("");
                // The cast assumes the MENU screen is a MenuFragment; the menu title is set as its
                // argument after showScreen returns, and any pending action is cleared.
                MenuFragment menuFragment = (MenuFragment)activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.MENU));
                bundle.putString(XorStringHelper.decode("", 6), activity.menuTitle);
                menuFragment.setArguments(bundle);
                activity.setPendingAction(null);
                break;

            default:

                break;
        }
        // Reached for every item, including unrecognised ids that change no screen, so the icons
        // always follow selectedItemId and the pending item always returns to -1.
        activity.updateNavigationIcons(activity.selectedItemId);
        activity.setPendingItem(-1);
        return true;


    }
}
