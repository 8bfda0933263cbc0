/*
 * Checks the design requests list under the More menu. The list starts empty, then shows the
 * session's messages once the 5 s poll fires, newest first. A tap on a message opens its details.
 * Timers run on a TestScheduler and io work runs in place, so the test moves the poll forward by
 * hand and checks the list right after.
 */
package app.alviro.ui;

import static app.ActivityStarter.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ActivityStarter;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.main.core.ui.menu.MenuFragment;

import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesignsFragmentTest {

    private final ActivityStarter more = new ActivityStarter();

    @After
    public void tearDown() throws Exception {
        // AppSession is a shared singleton, so the added messages are removed before the next
        // test; stop then ends the server client's queue and the activity.
        AppSession.getInstance().clientInfo.getMessages().clear();
        more.stop();
    }

    /**
     * Builds a request whose text is "Please add " plus its subject, which the details screen is
     * checked against.
     */
    private static ClientInfo.ReportMessage request(int id, String subject, int status) {
        ClientInfo.ReportMessage message = new ClientInfo.ReportMessage();
        message.id = id;
        message.subject = subject;
        message.status = status;
        message.text = "Please add " + subject;
        return message;
    }

    // R3: the design requests list asks the server again every 5 s and shows what the replies
    // stored meanwhile, newest first; a click opens the request's details
    @Test
    public void designRequestsListIsPolledAndOpensTheDetails() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Trampoline runs io work on the calling thread, so each poll's result is there by the
        // next idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        MenuFragment menu = more.openMore();
        menu.showFragment(menu.createFragment(MenuFragment.Screen.DESIGN_REQUEST), true);
        idle();

        ReportSection section = (ReportSection) menu.getChildFragmentManager().findFragmentById(R.id.frame_more);
        Fragment list = section.getChildFragmentManager().findFragmentById(R.id.frame_reports);
        assertTrue(list instanceof DesignsFragment);
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        // No messages yet, so there are no rows before the first poll.
        assertEquals(0, rows.getAdapter().getItemCount());

        AppSession.getInstance().clientInfo.getMessages().add(request(5, "Phone X", 2));
        AppSession.getInstance().clientInfo.getMessages().add(request(9, "Tablet Y", 3));
        // Exactly one poll period; the two rows appear only after it.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        // Tablet Y, added second, is in the top row.
        assertEquals("Tablet Y", ((TextView) newest.findViewById(R.id.cv_textHeader)).getText().toString());

        // Row 1 is then Phone X, the request added first.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Fragment details = section.getChildFragmentManager().findFragmentById(R.id.frame_reports);
        assertTrue(details instanceof MessageDetailsFragment);
        assertEquals("Phone X", ((TextView) details.getView().findViewById(R.id.notify_text_subject)).getText().toString());
        assertEquals("Please add Phone X", ((TextView) details.getView().findViewById(R.id.notify_text)).getText().toString());
        // The reject area stays hidden for this request.
        assertEquals(View.GONE, details.getView().findViewById(R.id.layout_reject).getVisibility());
    }
}
