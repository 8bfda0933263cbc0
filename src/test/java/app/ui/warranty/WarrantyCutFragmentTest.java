package app.ui.warranty;

import static app.ActivityStarter.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ActivityStarter;
import app.designs.menu.MainActivityHost;
import app.dialogs.InformationDialog;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.export.FtpReceiver;
import app.main.core.ui.menu.MenuFragment;
import app.store.PlotterSettings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WarrantyCutFragmentTest {

    private final ActivityStarter more = new ActivityStarter().holdTimers();

    @Before
    public void setUp() {
        // no upload target chosen yet (mode 0): the upload fails before any connection
        PlotterSettings.setMode(0);
        AppSession.getInstance().clearSession();
    }

    @After
    public void tearDown() throws Exception {
        AppSession.getInstance().clearSession();
        PlotterSettings.baseUrl = "http://127.0.0.1/";
        more.stop();
    }

    private WarrantyCutFragment openWarrantyCut() {
        MenuFragment menu = more.openMore();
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
        MainActivityHost host = (MainActivityHost) ((ActivityTop_v3) more.controller.get()).findFragment(MainActivityHost.class.getSimpleName());
        assertNotNull(host);

        AppSession.getInstance().clientInfo.setActiveDesign(new ClientInfo.Design());
        host.handleAction(MainActivityHost.Action.CUT);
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

    // R5: two uploads in a row, each to the FTP server at the base path setting: the second sends only its own photo
    @Test
    public void secondUploadSendsOnlyItsOwnPhoto() throws Exception {
        WarrantyCutFragment warranty = openWarrantyCut();
        PlotterSettings.setMode(1);
        PlotterSettings.baseUrl = "127.0.0.1/";
        try (FtpReceiver ftp = new FtpReceiver()) {
            upload(warranty, ftp, "first.jpg");
            upload(warranty, ftp, "second.jpg");
            List<String> second = ftp.sessions.get(1);
            assertEquals(1, second.size());
            assertTrue(second.get(0).endsWith("second.jpg"));
        }
    }

    // R5: the user leaves the screen (another tab) while the report is being sent: the progress
    // closes and the app goes on
    @Test
    public void leavingTheScreenDuringTheSendClosesTheProgress() {
        WarrantyCutFragment warranty = openWarrantyCut();
        TestScheduler held = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        WarrantyCutFragment.sendWarrantyReport(warranty);
        Dialog progress = ShadowDialog.getLatestDialog();
        ((BottomNavigationView) more.controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_faq);
        idle();
        assertNull(warranty.getActivity());

        held.triggerActions();
        idle();
        assertFalse(progress.isShowing());
        assertFalse(more.controller.get().isFinishing());
    }

    private static void upload(WarrantyCutFragment warranty, FtpReceiver ftp, String photo) throws Exception {
        // the photo where the camera put it (the path as the app builds it, with its blanked separator)
        Files.write(Paths.get(warranty.getActivity().getExternalFilesDir("").getPath() + photo), new byte[] {1, 2, 3});
        AppSession.getInstance().setPhotoFileName(photo);
        int sessions = ftp.sessions.size();
        WarrantyCutFragment.sendWarrantyReport(warranty);
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(sessions + 1, ftp.sessions.size());
    }
}
