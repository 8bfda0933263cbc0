package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.entries.ApiClient;
import app.main.core.ui.menu.MenuFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.connection.UsbService;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the main activity (behind the licence check) or the launcher, opens the More
 * menu, and at the end lets a request round of the server client end while its activity is there.
 */
public class ActivityStarter {

    // the app's background work (the io scheduler) runs here, so that stop() can wait for it
    private ExecutorService background;
    /** The activity started last; stop() closes it unless the test let it go (set it to null). */
    public ActivityController<? extends Activity> controller;

    /** The timers (the server client's queue, the lists' polling) run on the test's clock only. */
    public ActivityStarter holdTimers() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        return this;
    }

    /** Starts the activity with the device id that the start reads (under its blanked key) and the USB service's binder. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        if (background == null) background = Executors.newCachedThreadPool();
        if (RxJavaPlugins.getIoSchedulerHandler() == null) {
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(background));
        }
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "", "5e1f00dd");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UsbService.class),
                Robolectric.setupService(UsbService.class).onBind(new Intent()));
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        idle();
        return started.get();
    }

    public ActivityTop_v3 startMain() {
        return start(ActivityTop_v3.class, null);
    }

    /** Starts the main activity with its server queue stopped and opens the More menu. */
    public MenuFragment openMore() {
        ActivityTop_v3 activity = startMain();
        ApiClient.getInstance().release();
        return openMore(activity);
    }

    public static MenuFragment openMore(ActivityTop_v3 activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_more);
        idle();
        return (MenuFragment) activity.findFragment(MenuFragment.class.getSimpleName());
    }

    /** Stops the server client's queue timer, waits for the round it started, then closes the activity. */
    public void stop() throws InterruptedException {
        ApiClient.getInstance().release();
        ApiClient.instance = null;
        if (background != null) {
            background.shutdown();
            background.awaitTermination(20, TimeUnit.SECONDS);
            background = null;
        }
        RxJavaPlugins.reset();
        if (controller != null) {
            idle();
            controller.pause().stop().destroy();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
