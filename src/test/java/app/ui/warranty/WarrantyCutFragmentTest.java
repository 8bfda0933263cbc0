package app.ui.warranty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.designs.menu.MainActivityHost;
import app.dialogs.InformationDialog;
import app.entries.AppSession;
import app.main.core.ui.menu.MenuFragment;
import app.main.core.ui.menu.MoreMenuStarter;
import app.store.PlotterSettings;

import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WarrantyCutFragmentTest {

    private final MoreMenuStarter more = new MoreMenuStarter();

    @Before
    public void setUp() {
        // the timers (the server client's queue) run on the test's clock only
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        // no upload target chosen yet (mode 0): the upload fails before any connection
        PlotterSettings.setMode(0);
        AppSession.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        AppSession.getInstance().clearSession();
        more.stop();
    }

    private MenuFragment openMore() {
        return more.open();
    }

    private static void idle() {
        MoreMenuStarter.idle();
    }

    private WarrantyCutFragment openWarrantyCut() {
        MenuFragment menu = openMore();
        menu.showFragment(menu.createFragment(MenuFragment.Screen.WARRANTY_CUT), true);
        idle();
        return (WarrantyCutFragment) menu.getChildFragmentManager().findFragmentById(R.id.frame_more);
    }

    private static String shownMessage(Fragment fragment) {
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof InformationDialog) {
                return ((TextView) ((InformationDialog) child).getDialog().findViewById(R.id.text_text)).getText().toString();
            }
        }
        return null;
    }

    // R4: the camera's photo puts the designs into PHOTO mode for a warranty cut and shows the
    // designs; the cut of the chosen design sends the warranty report and shows its result
    @Test
    public void photoStartsTheWarrantyCutWhoseCutShowsTheReportResult() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        WarrantyCutFragment warranty = openWarrantyCut();

        warranty.onActivityResult(1888, Activity.RESULT_OK, null);
        idle();
        assertEquals(AppSession.FilterMode.PHOTO, AppSession.getInstance().getFilterMode());
        assertTrue(AppSession.getInstance().isWarranty());
        MainActivityHost host = (MainActivityHost) more.controller.get().findFragment(MainActivityHost.class.getSimpleName());
        assertNotNull(host);

        host.navigate(MainActivityHost.Action.CUT);
        idle();
        assertEquals("Report not added (2)", shownMessage(host));
    }

    // R5: an upload that fails ends with the progress dialog closed and the error message shown,
    // the app still running
    @Test
    public void failedUploadClosesTheProgressAndShowsTheMessage() throws Exception {
        WarrantyCutFragment warranty = openWarrantyCut();

        WarrantyCutFragment.sendWarrantyReport(warranty);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        for (int i = 0; i < 200 && shownMessage(warranty) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(progress.isShowing());
        assertEquals("Report not added (2)", shownMessage(warranty));
        assertFalse(more.controller.get().isFinishing());
    }
}
