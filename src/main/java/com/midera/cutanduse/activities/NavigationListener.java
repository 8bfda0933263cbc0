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
        MainActivityHost mainActivity = null;
        boolean mainActivityVisible = false;

        bundle = new Bundle();
        activity.setSelectedItem(item.getItemId());
        switch(activity.selectedItemId){
            case R.id.action_favourites:
                if(activity.currentScreen != activity.getScreen(ActivityTop_v3.ScreenType.MAIN))
                    mainActivity = (MainActivityHost)activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.MAIN));
                 else {
                    mainActivity = (MainActivityHost)activity.findFragment(MainActivityHost.class.getSimpleName());
                    mainActivityVisible = true;
                }
                if(activity.previousScreen != activity.currentScreen && null != mainActivity) {
                    bundle.putInt(XorStringHelper.decode("", 6), R.id.action_favourites);
                    bundle.putInt(XorStringHelper.decode("", -115), activity.listMode);
                    mainActivity.setArguments(bundle);
                    // an already shown fragment only switches its selected item
                    if(mainActivityVisible)
                        mainActivity.selectItem(R.id.action_favourites);
                }
                break;

            case R.id.action_search:
                if(activity.currentScreen != activity.getScreen(ActivityTop_v3.ScreenType.MAIN)) {
                    mainActivity = (MainActivityHost)activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.MAIN));

                } else {
                    mainActivity = (MainActivityHost)activity.findFragment(MainActivityHost.class.getSimpleName());
                    mainActivityVisible = true;
                }
                if(activity.previousScreen != activity.currentScreen && null != mainActivity) {
                    bundle.putInt(XorStringHelper.decode("", 88), R.id.action_search);
                    bundle.putInt(XorStringHelper.decode("", 6), activity.listMode);
                    mainActivity.setArguments(bundle);
                    if(mainActivityVisible)
                        mainActivity.selectItem(R.id.action_search);}
                break;

            case R.id.action_home:
                if(activity.currentScreen != activity.getScreen(ActivityTop_v3.ScreenType.MAIN)) {
                    mainActivity = (MainActivityHost)activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.MAIN));

                } else {
                    mainActivity = (MainActivityHost)activity.findFragment(MainActivityHost.class.getSimpleName());
                    mainActivityVisible = true;
                }
                if(activity.previousScreen != activity.currentScreen && null != mainActivity) {
                    bundle.putInt(XorStringHelper.decode("", 50), R.id.action_home);
                    bundle.putInt(XorStringHelper.decode("", 595), activity.listMode);
                    mainActivity.setArguments(bundle);
                    if(mainActivityVisible)mainActivity.selectItem(R.id.action_home);
}
                break;

            case R.id.action_faq:
                AppSession.getInstance().clearSession();
                AppSession.getInstance().clientInfo.clear();
                activity.setToolbarTitle("");
                activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.FAQ));
                break;

            case R.id.action_more:
                AppSession.getInstance().clearSession();
                AppSession.getInstance().clientInfo.clear();
                activity.setToolbarTitle("");
                MenuFragment menuFragment = (MenuFragment)activity.showScreen(activity.getScreen(ActivityTop_v3.ScreenType.MENU));
                bundle.putString(XorStringHelper.decode("", 6), activity.menuTitle);
                menuFragment.setArguments(bundle);
                activity.setPendingAction(null);
                break;

            default:

                break;
        }
        activity.updateNavigationIcons(activity.selectedItemId);
        activity.setPendingItem(-1);
        return true;


    }
}
