package com.midera.cutanduse.activities;

import static app.ActivityStarter.idle;
import static app.ActivityStarter.openMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ActivityStarter;
import app.alviro.ui.ReportSection;
import app.base.VideoInstructionsFragment;
import app.calibration.SettingsMenuFragment;
import app.designs.menu.DesignSelectFragment;
import app.designs.menu.MainActivityHost;
import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.RequestQueue;
import app.main.core.ui.menu.MenuFragment;
import app.menu.update.UpdateMenuFragment;
import app.report.details.ReportsCallback;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.ui.faq.FaqFragment;
import app.ui.menu.MoreMenuFragment;
import app.ui.warranty.WarrantyCutFragment;

import com.google.android.exoplayer2.ui.PlayerView;
import com.plotter.pea.lamelplotterapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main activity's jobs M1-M5, each from ActivityTop_v3 started directly (behind the licence check). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ActivityStarter starter = new ActivityStarter();

    @Before
    public void clearSession() {
        AppSession.getInstance().clearSession();
        AppSession.getInstance().clientInfo.clear();
        while (RequestQueue.getInstance().dequeue() != null) { }
    }

    @After
    public void tearDown() throws InterruptedException {
        starter.stop();
    }

    private ActivityTop_v3 start() {
        return starter.startMain();
    }

    /** Hands the intent to the receivers registered for its action, as the system would. */
    private static void deliver(Intent intent) {
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.matchAction(intent.getAction())) {
                registered.broadcastReceiver.onReceive(registered.context, intent);
            }
        }
    }

    private static Fragment shownIn(MenuFragment menu) {
        return menu.getChildFragmentManager().findFragmentById(R.id.frame_more);
    }

    // M1: home opens the designs host; FAQ clears the session and shows the FAQ; favourites goes back
    // to the designs host with the list mode and its favourites list
    @Test
    public void bottomNavigationSwitchesScreens() {
        ActivityTop_v3 activity = start();
        assertTrue(activity.findFragment(MainActivityHost.class.getSimpleName()) instanceof MainActivityHost);

        AppSession.getInstance().setCategoryCode("phones");
        activity.bottomNavigation.setSelectedItemId(R.id.action_faq);
        idle();
        assertTrue(activity.findFragment(FaqFragment.class.getSimpleName()) instanceof FaqFragment);
        assertEquals("", AppSession.getInstance().getCategoryCode());

        activity.bottomNavigation.setSelectedItemId(R.id.action_favourites);
        idle();
        MainActivityHost host = (MainActivityHost) activity.findFragment(MainActivityHost.class.getSimpleName());
        assertEquals(ActivityTop_v3.ScreenType.MAIN, activity.currentScreen);
        assertEquals(activity.listMode, host.getArguments().getInt(""));
        assertTrue(host.getCurrentStep() instanceof DesignSelectFragment);
    }

    // M2: the More menu lists its 9 entries in its host; the blanked keys make every entry's check
    // match, so one click opens the entries one over the other (back goes through them)
    @Test
    public void moreMenuOpensItsEntries() {
        MenuFragment menu = openMore(start());
        RecyclerView list = menu.getView().findViewById(R.id.recycler_view);
        assertEquals(9, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FragmentManager fm = menu.getChildFragmentManager();
        fm.executePendingTransactions();
        assertTrue(shownIn(menu) instanceof SettingsMenuFragment);
        Class<?>[] below = {WarrantyCutFragment.class, SettingsMenuFragment.class, ReportsCallback.class,
                ReportSection.class, VideoInstructionsFragment.class, MoreMenuFragment.class};
        for (Class<?> type : below) {
            fm.popBackStackImmediate();
            assertTrue(type.getSimpleName(), type.isInstance(shownIn(menu)));
        }
    }

    // M2: back from an entry scrolls the More list to where it was, and the kept offset stays as it was
    @Test
    public void moreMenuScrollIsRestoredOnce() {
        AppSession.getInstance().setScrollOffset(0);
        MenuFragment menu = openMore(start());
        ((RecyclerView) menu.getView().findViewById(R.id.recycler_view)).scrollBy(0, 40);
        int offset = AppSession.getInstance().getScrollOffset();
        assertTrue(offset > 0);

        menu.showFragment(menu.createFragment(MenuFragment.Screen.INFORMATION), true);
        idle();
        menu.getChildFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(offset, AppSession.getInstance().getScrollOffset());
        AppSession.getInstance().setScrollOffset(0);
    }

    // M3: a video card starts the player with its link; the player plays base path + link
    @Test
    public void videoInstructionsStartThePlayerWithTheBuiltLink() {
        ActivityTop_v3 activity = start();
        MenuFragment menu = openMore(activity);
        menu.showFragment(menu.createFragment(MenuFragment.Screen.VIDEO_TUTORIAL), true);
        idle();
        View cards = shownIn(menu).getView();
        assertEquals(View.GONE, cards.findViewById(R.id.cardLayout3).getVisibility());

        cards.findViewById(R.id.cardLayout1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), started.getComponent().getClassName());
        String key = started.getExtras().keySet().iterator().next();
        assertEquals("video1.mp4", started.getStringExtra(key));

        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, started).setup().get();
        PlayerView view = player.findViewById(R.id.player_view);
        assertEquals(PlotterSettings.getBasePath() + "video1.mp4",
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    // M4: the update menu lists the session's orders; a click on a row does nothing
    @Test
    public void updateMenuListsTheOrders() {
        ActivityTop_v3 activity = start();
        MenuFragment menu = openMore(activity);
        ClientInfo.NavigationHandler order = new ClientInfo.NavigationHandler();
        order.id = "7";
        order.title = "Version 2";
        AppSession.getInstance().clientInfo.getOrders().add(order);
        menu.refreshItem(menu.indexOf(MenuFragment.Screen.UPDATE), true);
        idle();

        Fragment update = shownIn(menu);
        assertTrue(update instanceof UpdateMenuFragment);
        RecyclerView list = update.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Version 2", ((TextView) row.findViewById(R.id.menuitem_text)).getText().toString());
        row.performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(update, shownIn(menu));
    }

    // M5: a server reply carrying an error is shown as a toast and closes the activity (the blanked
    // show and hide actions are the same, so the reply takes the error branch first)
    @Test
    public void serverReplyWithErrorIsShownAndClosesTheActivity() throws Exception {
        ActivityTop_v3 activity = start();
        RequestQueue.Request request = new RequestQueue.Request("", null);
        request.setPayload(new JSONObject().put("", "The server says no"));
        RequestQueue.getInstance().enqueue(request);

        deliver(new Intent(ApiClient.showAction));
        idle();
        assertEquals("The server says no", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    // A layout refresh (translations loaded) builds the shown screen's views again
    @Test
    public void layoutRefreshRebuildsTheShownScreen() {
        ActivityTop_v3 activity = start();
        Fragment host = activity.findFragment(MainActivityHost.class.getSimpleName());
        View before = host.getView();

        deliver(new Intent(LocalizationHelper.broadcastAction));
        idle();
        assertNotSame(before, host.getView());
        assertFalse(activity.isFinishing());
    }

    // A USB plotter detached while the activity is open: the receiver is registered for it, and its
    // blanked action names match no action, so the connection stays as it was
    @Test
    public void usbDetachIsReceivedAndLeavesTheConnection() {
        ActivityTop_v3 activity = start();
        ActivityTop_v3.setUsbConnected(true);
        AppSession.getInstance().transport = null;
        deliver(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertTrue(ActivityTop_v3.usbConnected);
        assertNull(AppSession.getInstance().transport);
        ActivityTop_v3.setUsbConnected(false);
    }
}
