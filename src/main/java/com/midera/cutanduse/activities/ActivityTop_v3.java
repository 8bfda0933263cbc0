/*
 * Hosts the app's main screens. A tap in the bottom navigation goes to NavigationListener.
 * showScreen swaps the chosen fragment into the frame, tagged with its class name, so findFragment
 * can look it up later (the search field's watcher does this to find the designs host). onCreate
 * registers three broadcast receivers and binds UsbService, and onDestroy undoes each of these, so
 * the two must change together. The static fields pendingCommand and usbConnected belong to the
 * class, not to one instance, and change only through their static setters.
 */
package com.midera.cutanduse.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.designs.menu.MainActivityHost;
import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.SerialTransport;
import app.entries.Transport;
import app.main.core.ui.menu.MenuFragment;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.toast.ToastHelper;
import app.ui.faq.FaqFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.midera.cutanduse.connection.BluetoothConnection;
import com.midera.cutanduse.connection.UsbService;
import com.plotter.pea.lamelplotterapp.R;

import java.io.IOException;
import java.util.List;

/**
 * The main activity: a toolbar, the frame of the shown screen and the bottom navigation
 * (favourites, search and home open the designs host, then FAQ and the More menu).
 */
public class ActivityTop_v3 extends AppCompatActivity {

    /**
     * showScreen maps MAIN to the designs host, FAQ to FaqFragment, and MENU (or any other value)
     * to MenuFragment.
     */
    public enum ScreenType { MAIN, FAQ, MENU }

    public static Transport usbWatchdog = null;
    static String pendingCommand = null;
    /**
     * Static, so the value outlives a recreated activity. updateConnectionViews reads it, but
     * setUsbConnected does not redraw the icon by itself.
     */
    static boolean usbConnected = false;

    /**
     * Null until the first showScreen call. showScreen moves the old value into previousScreen
     * before setting the new one.
     */
    public ScreenType currentScreen = null;
    public ScreenType previousScreen = null;
    public int selectedItemId = 0;
    public int listMode = 0;
    public String menuTitle = "";
    /**
     * Stays -1 until setPendingItem is called.
     */
    int pendingItem = -1;
    Object pendingAction = null;
    String serverVersion = "";
    String serverMessage = "";

    UsbService usbService = null;
    /**
     * Work posted here runs on the UI thread.
     */
    final Handler usbHandler = new Handler(Looper.getMainLooper());

    Toolbar toolbar;
    FrameLayout logoFrame;
    ImageView usbIcon;
    EditText searchText;
    BottomNavigationView bottomNavigation;

    /**
     * Each receiver gets this activity. They are registered in onCreate and must be unregistered
     * in onDestroy.
     */
    private final ServerResponseReceiver serverResponseReceiver = new ServerResponseReceiver(this);
    private final LayoutRefreshReceiver layoutRefreshReceiver = new LayoutRefreshReceiver(this);
    private final UsbStateReceiver usbStateReceiver = new UsbStateReceiver(this);
    private final UsbServiceConnection usbConnection = new UsbServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_v3);
        toolbar = findViewById(R.id.toolbar);
        // The arrow that setTitleBar shows with showBack goes back. Without an icon there is
        // nothing to tap.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        logoFrame = findViewById(R.id.logo_frame);
        usbIcon = findViewById(R.id.usb_icon);
        searchText = findViewById(R.id.search_text);
        // the search list shows the designs whose text holds what is typed here
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is stored in the session before the refresh, so the host lists designs
                // for the current text.
                AppSession.getInstance().setSearchText(s.toString());
                // Uses the tag that showScreen sets. If another screen is shown, the lookup
                // returns null, the instanceof check fails and nothing is refreshed.
                Fragment host = findFragment(MainActivityHost.class.getSimpleName());
                if (host instanceof MainActivityHost) {
                    ((MainActivityHost) host).refreshDesignList();
                }
            }
        });
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new NavigationListener(this));

        IntentFilter serverFilter = new IntentFilter(ApiClient.showAction);
        serverFilter.addAction(ApiClient.hideAction);
        registerLocalReceiver(serverResponseReceiver, serverFilter);
        registerLocalReceiver(layoutRefreshReceiver, new IntentFilter(LocalizationHelper.broadcastAction));
        IntentFilter usbFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerLocalReceiver(usbStateReceiver, usbFilter);
        // BIND_AUTO_CREATE creates UsbService if it is not running, and its onCreate looks for an
        // attached plotter at once.
        bindService(new Intent(this, UsbService.class), usbConnection, Context.BIND_AUTO_CREATE);
        ApiClient.getInstance().attachActivity(this);

        // Draws the icon from the static usbConnected before any USB broadcast arrives.
        updateConnectionViews();
        // Only on a fresh start. After recreation, the fragment manager restores the shown
        // fragment, and selecting home again would replace it.
        if (savedInstanceState == null) {
            bottomNavigation.setSelectedItemId(R.id.action_home);
        }
    }

    private void registerLocalReceiver(android.content.BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 on, a receiver registered at runtime must say whether other apps may
        // send to it; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // these calls must match onCreate one for one.
        unregisterReceiver(serverResponseReceiver);
        unregisterReceiver(layoutRefreshReceiver);
        unregisterReceiver(usbStateReceiver);
        unbindService(usbConnection);
        super.onDestroy();
    }

    public ScreenType getScreen(ScreenType type) {
        // Returns the argument unchanged and reads no state.
        return type;
    }

    /** Shows the screen's fragment in the frame, tagged with its class name. */
    public Fragment showScreen(ScreenType screen) {
        Fragment fragment;
        switch (screen) {
            case MAIN:
                fragment = new MainActivityHost();
                break;
            case FAQ:
                fragment = new FaqFragment();
                break;
            // Covers MENU.
            default:
                fragment = new MenuFragment();
                break;
        }
        // replace removes whatever the frame held. commit only schedules the change, so
        // findFragment called right after showScreen may not see the new fragment yet.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_fragment, fragment, fragment.getClass().getSimpleName())
                .setPrimaryNavigationFragment(fragment)
                .commit();
        // Updated even when the same screen is shown twice: MAIN then MAIN leaves both fields at
        // MAIN.
        previousScreen = currentScreen;
        currentScreen = screen;
        return fragment;
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void setSelectedItem(int itemId) {
        selectedItemId = itemId;
    }

    public void setPendingItem(int itemId) {
        pendingItem = itemId;
    }

    public void setPendingAction(Object action) {
        pendingAction = action;
    }

    public void updateNavigationIcons(int itemId) {
        Menu menu = bottomNavigation.getMenu();
        // Checks the one item whose id matches and unchecks all others. An id not in the menu
        // leaves none checked.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(menu.getItem(i).getItemId() == itemId);
        }
    }

    public void setTitleBar(String title, String subtitle, boolean showBack) {
        toolbar.setTitle(title);
        toolbar.setSubtitle(subtitle);
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        } else {
            // Removing the icon also removes the tap target for the back listener set in onCreate.
            toolbar.setNavigationIcon(null);
        }
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    /** Shows the search field in the toolbar while the search list is shown. */
    public void showSearch(boolean shown) {
        searchText.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setSubtitle(String subtitle) {
        toolbar.setSubtitle(subtitle);
    }

    /** Shows or hides the logo in the toolbar. */
    public void showLogo(boolean shown) {
        logoFrame.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** The session's content changed (e.g. a warranty photo was taken): the designs list shows it. */
    public void updateContent() {
        // Selecting through the view, not calling showScreen, lets NavigationListener handle it as
        // it handles a tap.
        bottomNavigation.setSelectedItemId(R.id.action_home);
    }

    /** Recreates the given fragments' views so that they show the texts of the loaded language. */
    public void restoreFragments(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            // Detaching destroys the fragment's view and attaching builds it again, so the texts
            // are read anew. commitNow runs each step at once, so the detach is done before the
            // attach.
            getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
    }

    /** Sets the bottom navigation's titles in the loaded language. */
    public void updateTexts() {
        Menu menu = bottomNavigation.getMenu();
        int[] titles = {R.string.nav_favourites, R.string.nav_search, R.string.nav_home, R.string.nav_faq, R.string.nav_more};
        // Stops at the shorter of the menu and the array. With six menu items, the sixth keeps its
        // title.
        for (int i = 0; i < menu.size() && i < titles.length; i++) {
            menu.getItem(i).setTitle(LocalizationHelper.resolveResource(this, titles[i]));
        }
    }

    public void setServerMessage(String message) {
        serverMessage = message;
    }

    public void setServerVersion(String version) {
        serverVersion = version;
    }

    public static void setPendingCommand(String command) {
        pendingCommand = command;
    }

    public static void setUsbConnected(boolean connected) {
        usbConnected = connected;
    }

    public void setUsbIcon(int drawable) {
        usbIcon.setImageResource(drawable);
    }

    /** Shows whether a USB plotter is connected. */
    public void updateConnectionViews() {
        // Blue when connected, grey otherwise.
        setUsbIcon(usbConnected ? R.drawable.gfx_v3_usb_cable_blue : R.drawable.gfx_v3_usb_cable_grey);
    }

    public void setUsbService(UsbService service) {
        usbService = service;
    }

    public UsbService getUsbService() {
        return usbService;
    }

    /** The wired link was chosen in the settings: the Bluetooth link stops. */
    public void onCommunicationChanged() {
        // Only a SerialTransport link is stopped and cleared; a link of any other type stays in
        // the session.
        if (AppSession.getInstance().transport instanceof SerialTransport) {
            AppSession.getInstance().transport.stop();
            AppSession.getInstance().transport = null;
        }
    }

    /** A Bluetooth plotter was chosen in the settings: it becomes the session's plotter link. */
    public void onPlotterSelected() {
        BluetoothConnection connection = BluetoothConnection.getInstance();
        // Null when the phone has no Bluetooth adapter; then nothing happens.
        if (connection == null) {
            return;
        }
        try {
            // Replaces the session's port and restarts the link on it. An IOException is shown as
            // a long toast and is not rethrown.
            connection.connect(PlotterSettings.deviceAddress);
        } catch (IOException e) {
            ToastHelper.showLongToast(LocalizationHelper.resolveResource(this, R.string.text_connection_problem));
        }
    }
}
