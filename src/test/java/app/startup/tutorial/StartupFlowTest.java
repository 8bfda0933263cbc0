/*
 * A Robolectric walkthrough of the first-start tutorial. start() launches the activity through the
 * package's launch intent and checks that the launcher entry points at ActivityStartupTutorial.
 * Tests advance by clicking button_continue and check which fragment sits in frame_startup and
 * whether the button is enabled. Steps after the licence check are opened directly with
 * showFragment(createFragment(step)). Server answers are simulated by enqueuing Requests with
 * payloads on RequestQueue and broadcasting ApiClient's actions. Each test starts from reset
 * PlotterSettings and an empty shared queue, and the starter is stopped afterwards.
 */
package app.startup.tutorial;

import static app.ActivityStarter.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.ActivityStarter;
import app.entries.ApiClient;
import app.entries.RequestQueue;
import app.store.PlotterSettings;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.components.LanguageView;
import com.plotter.pea.lamelplotterapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {

    /**
     * JUnit makes a new test object per test, so each test gets its own starter.
     */
    private final ActivityStarter starter = new ActivityStarter();

    @Before
    public void firstStart() {
        PlotterSettings.resetState();
        // The loop drains requests left by earlier tests from the shared queue; it stops when
        // dequeue returns null.
        while (RequestQueue.getInstance().dequeue() != null) {
        }
    }

    @After
    public void stopQueue() throws InterruptedException {
        starter.stop();
    }

    /** The launcher activity, started as the manifest starts it. */
    private ActivityStartupTutorial start() {
        Context c = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the launcher entry declared for the package, so the
        // assertion checks the manifest's choice.
        Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        assertEquals(ActivityStartupTutorial.class.getName(), launch.getComponent().getClassName());
        return starter.start(ActivityStartupTutorial.class, launch);
    }

    private static Button next(ActivityStartupTutorial a) {
        // The continue button belongs to the activity layout, so it stays the same view across
        // steps.
        return a.findViewById(R.id.button_continue);
    }

    private static Fragment shown(ActivityStartupTutorial a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_startup);
    }

    private static void click(ActivityStartupTutorial a, int id) {
        // Clicks a view inside the fragment currently shown. If no fragment is shown, this throws
        // NullPointerException.
        shown(a).getView().findViewById(id).performClick();
    }

    @Test
    public void s1_firstStartShowsTheStartupStep() {
        ActivityStartupTutorial a = start();
        assertTrue(shown(a) instanceof StartupFragment);
        assertTrue(next(a).isEnabled());
    }

    @Test
    public void s2_choiceStepsRunAndPlotterSettingsAreReadBackOnTheNextStart() {
        ActivityStartupTutorial a = start();
        next(a).performClick();
        assertTrue(shown(a) instanceof ChooseLanguageFragment);
        LanguageView languages = (LanguageView) ((android.view.ViewGroup) shown(a).getView()).getChildAt(1);
        // Reaches the language by moves relative to the starting entry: five back, then one
        // forward.
        for (int i = 0; i < 5; i++) {
            languages.selectPrevious();
        }
        languages.selectNext();
        assertEquals("de", LanguageView.getSelectedLocalePrefix());
        // plotter, knife and mat follow the licence check: their steps are shown directly
        a.showFragment(a.createFragment(ActivityStartupTutorial.Step.SETTINGS));
        // On each choice step the button stays off until a radio option is picked.
        assertFalse(next(a).isEnabled());
        click(a, R.id.radioPos2);
        assertTrue(next(a).isEnabled());
        next(a).performClick();
        assertTrue(shown(a) instanceof ChooseKnifeFragment);
        assertFalse(next(a).isEnabled());
        click(a, R.id.radioPos1);
        assertTrue(next(a).isEnabled());
        next(a).performClick();
        assertTrue(shown(a) instanceof ChooseMatFragment);
        click(a, R.id.radioPos3);
        next(a).performClick();
        assertTrue(shown(a) instanceof EndMessageFragment);
        // Keeps the chosen values, then overwrites them with -1. A second start must load them
        // back from storage, and -1 shows whether any value was left unread.
        int plotter = PlotterSettings.plotterMode, knife = PlotterSettings.knifeMode, mat = PlotterSettings.deviceType;
        PlotterSettings.plotterMode = PlotterSettings.knifeMode = PlotterSettings.deviceType = -1;
        start();
        assertEquals(plotter, PlotterSettings.plotterMode);
        assertEquals(knife, PlotterSettings.knifeMode);
        assertEquals(mat, PlotterSettings.deviceType);
    }

    @Test
    public void s3_welcomeFirstUseAndEndMessages() {
        ActivityStartupTutorial a = start();
        // Two clicks pass the startup step and the language step, which keeps its default.
        next(a).performClick();
        next(a).performClick();
        assertTrue(shown(a) instanceof WelcomeMessageFragment);
        assertTrue(next(a).isEnabled());
        next(a).performClick();
        assertTrue(shown(a) instanceof FirstUseMessageFragment);
        next(a).performClick();
        assertTrue(shown(a) instanceof LoginFragment);
        // the end message follows the licence check: shown directly
        a.showFragment(a.createFragment(ActivityStartupTutorial.Step.END));
        assertTrue(next(a).isEnabled());
        next(a).performClick();
        // Continue on the end step must mark the tutorial done, start ActivityTop_v3 and finish
        // this activity.
        assertTrue(PlotterSettings.tutorialDone);
        assertEquals(ActivityTop_v3.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void s4_licenceCodeLoginAndTheServersAnswers() throws Exception {
        ActivityStartupTutorial a = start();
        // Four clicks pass startup, language, welcome and first-use to reach the login step.
        for (int i = 0; i < 4; i++) {
            next(a).performClick();
        }
        assertTrue(shown(a) instanceof LoginFragment);
        assertFalse(next(a).isEnabled());
        EditText code = shown(a).getView().findViewById(R.id.text_license_manualy);
        // A 6-character code keeps the button off. The 15-character form in three dash-separated
        // groups turns it on.
        code.setText("ABC-12");
        assertFalse(next(a).isEnabled());
        code.setText("ABCDE-FGHIJ-KLM");
        assertTrue(next(a).isEnabled());
        // the code does not pass the licence check here: the step stays, navigation off
        next(a).performClick();
        assertTrue(shown(a) instanceof LoginFragment);
        assertFalse(next(a).isEnabled());

        // the server's answer with a status and a message: the invalid code screen
        RequestQueue.Request answer = new RequestQueue.Request("", "", false);
        // The broadcast makes the activity's receiver take this queued request and act on its
        // payload.
        answer.setPayload(new JSONObject().put("", "invalid"));
        RequestQueue.getInstance().enqueue(answer);
        a.sendBroadcast(new Intent(ApiClient.hideAction));
        idle();
        assertTrue(shown(a) instanceof InvalidLicenseCodeFragment);
        next(a).performClick();
        assertTrue(shown(a) instanceof LoginFragment);

        // the update check as the receiver hands it on: the update screen
        a.handleUpdateCheck(true, "", "", "");
        assertTrue(shown(a) instanceof UpdateAvailableFragment);
        assertTrue(next(a).isEnabled());
    }

    @Test
    public void s4_laterStartAsksTheServerAndEndsAtNoConnectionAfterItsRetries() throws Exception {
        // The flag is saved as done, then cleared in memory, so the assertion after start shows it
        // was read back from storage. That in turn selects the path that contacts the server.
        PlotterSettings.tutorialDone = true;
        PlotterSettings.save();
        PlotterSettings.tutorialDone = false;
        ActivityStartupTutorial a = start();
        assertTrue(PlotterSettings.tutorialDone);
        // While waiting for the server the button is off.
        assertFalse(next(a).isEnabled());
        // Waits up to 600 × 50 ms, 30 s in all, for the retries to give up. idle runs the posted
        // callbacks between sleeps.
        for (int i = 0; i < 600 && !(shown(a) instanceof NoConnectionFragment); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(shown(a) instanceof NoConnectionFragment);
        assertTrue(next(a).isEnabled());
    }

    @Test
    public void s4_designListWithoutItsCountAndArrayIsReported() throws Exception {
        ActivityStartupTutorial a = start();
        // the server's answers: the first one is the login's (an invalid code), the next one a
        // design list without its count and its array
        RequestQueue.Request login = new RequestQueue.Request("", "", false);
        login.setPayload(new JSONObject().put("", "invalid"));
        RequestQueue.Request designs = new RequestQueue.Request("", "", false);
        designs.setPayload(new JSONObject());
        // Both requests are queued before the broadcast, so the receiver takes them in order:
        // login first, then the design list.
        RequestQueue.getInstance().enqueue(login);
        RequestQueue.getInstance().enqueue(designs);
        a.sendBroadcast(new Intent(ApiClient.showAction));
        idle();
        // Two toasts, one per answer, and the latest must not be the login's raw "invalid" text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse("invalid".equals(ShadowToast.getTextOfLatestToast()));
    }
}
