package app.main.core.ui.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.entries.ApiClient;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.connection.UsbService;
import com.plotter.pea.lamelplotterapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the main activity (behind the licence check) and opens its More menu. */
public class MoreMenuStarter {

    public ActivityController<ActivityTop_v3> controller;

    public MenuFragment open() {
        Application app = RuntimeEnvironment.getApplication();
        // the device id that the start reads (under its blanked key), and the USB service's binder
        Settings.Secure.putString(app.getContentResolver(), "", "5e1f00dd");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UsbService.class),
                Robolectric.setupService(UsbService.class).onBind(new Intent()));
        controller = Robolectric.buildActivity(ActivityTop_v3.class).setup();
        ApiClient.getInstance().release();
        idle();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_more);
        idle();
        return (MenuFragment) controller.get().findFragment(MenuFragment.class.getSimpleName());
    }

    /** Stops the server client's queue timer and closes the activity, unless the test let it go. */
    public void stop() {
        ApiClient.getInstance().release();
        ApiClient.instance = null;
        if (controller != null) controller.pause().stop().destroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
