/*
 * Robolectric UI tests of the bug-report screens opened from the More menu through
 * ActivityStarter. Reports are placed directly in the session's ClientInfo messages, and the menu
 * is told to show BUG_REPORTS. The tests then walk nested fragment managers: the menu's frame_more
 * holds a ReportsCallback host, whose own frame_reports swaps between the list and a report's
 * details. tearDown clears the shared message list and stops the starter, because AppSession is
 * one instance that later tests also see.
 */
package app.report.details;

import static app.ActivityStarter.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ActivityStarter;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.main.core.ui.menu.MenuFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.plotter.pea.lamelplotterapp.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportErrorFragmentTest {

    /**
     * JUnit creates a fresh test object per test method, so each test gets its own starter.
     */
    private final ActivityStarter more = new ActivityStarter().holdTimers();

    @After
    public void tearDown() throws Exception {
        // Messages added by a test stay in the session singleton unless cleared here.
        AppSession.getInstance().clientInfo.getMessages().clear();
        more.stop();
    }

    /**
     * The cast fails with ClassCastException if the id does not name a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The date string ends in the id, so id 7 gives day 07. Only single-digit ids give a two-digit
     * day. The text is derived from the subject, and the details assertions rely on that.
     */
    private static ClientInfo.ReportMessage message(int id, String subject, int status) {
        ClientInfo.ReportMessage message = new ClientInfo.ReportMessage();
        message.id = id;
        message.subject = subject;
        message.status = status;
        message.date = "2026-12-0" + id;
        message.text = "Text of " + subject;
        return message;
    }

    // R2: the reports stored from the server's reply are listed newest first with their status and
    // date; a click opens the report's details with the reason of a rejection and one line per picture
    @Test
    public void reportsListOpensTheDetailsOfAReport() {
        // Status 4 is the one the list must draw with the rejected icon, as asserted on the first
        // row.
        ClientInfo.ReportMessage rejected = message(7, "Foil torn", 4);
        rejected.rejectReason = "Not a fault of the foil";
        ClientInfo.MessageLine picture = new ClientInfo.MessageLine();
        picture.path = "reports/7/";
        picture.name = "photo1.jpg";
        rejected.lines.add(picture);
        // The reports are added oldest first. Finding id 7 at position 0 therefore shows that the
        // list reorders them.
        AppSession.getInstance().clientInfo.getMessages().add(message(3, "Knife blunt", 1));
        AppSession.getInstance().clientInfo.getMessages().add(rejected);

        MenuFragment menu = more.openMore();
        menu.showFragment(menu.createFragment(MenuFragment.Screen.BUG_REPORTS), true);
        // idle runs pending main-looper work, so the fragment transactions are complete before the
        // managers are queried.
        idle();

        // The list sits two levels down: the menu's child manager holds the host, and the host's
        // child manager holds the list.
        ReportsCallback host = (ReportsCallback) menu.getChildFragmentManager().findFragmentById(R.id.frame_more);
        Fragment list = host.getChildFragmentManager().findFragmentById(R.id.frame_reports);
        assertTrue(list instanceof ReportErrorFragment);
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so this relies on
        // the preceding idle.
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Foil torn", text(newest, R.id.cv_textHeader));
        assertEquals("2026-12-07", text(newest, R.id.cv_textDate));
        assertEquals(R.drawable.status_message_rejected,
                shadowOf(((ImageView) newest.findViewById(R.id.cv_image)).getDrawable()).getCreatedFromResId());

        // The click must replace the list with the details in the same frame_reports container.
        newest.performClick();
        idle();
        Fragment details = host.getChildFragmentManager().findFragmentById(R.id.frame_reports);
        assertTrue(details instanceof MessageDetailsFragment);
        View view = details.getView();
        assertEquals("Foil torn", text(view, R.id.notify_text_subject));
        assertEquals("Text of Foil torn", text(view, R.id.notify_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_reject).getVisibility());
        assertEquals("Not a fault of the foil", text(view, R.id.notify_text_reject));
        LinearLayout lines = view.findViewById(R.id.layout_details);
        // Picture lines come last in layout_details, one per picture, so the single picture is the
        // last child.
        TextView pictureLine = (TextView) lines.getChildAt(lines.getChildCount() - 1);
        assertTrue(pictureLine.getText().toString().contains("photo1.jpg"));
    }

    // R2: two reports lists started at once share the polling; leaving the screen stops both
    @Test
    public void twoListsStopWhenTheScreenIsLeft() {
        MenuFragment menu = more.openMore();
        menu.showFragment(menu.createFragment(MenuFragment.Screen.BUG_REPORTS), true);
        idle();
        ReportsCallback host = (ReportsCallback) menu.getChildFragmentManager().findFragmentById(R.id.frame_more);
        ReportErrorFragment second = new ReportErrorFragment();
        // commitNow applies the transaction at once, so the second list is attached before
        // navigation changes.
        host.getChildFragmentManager().beginTransaction().add(R.id.frame_reports, second).commitNow();

        ((BottomNavigationView) more.controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_faq);
        idle();
        // Switching to another bottom-navigation item must tear down the host together with both
        // lists inside it.
        assertFalse(second.isAdded());
    }

    // R2's form: the report form stops at its send card's colour, a blanked literal
    // (Color.parseColor("")), while it is built, before its checks of subject, text and pictures
    @Test
    public void reportFormStopsAtTheBlankedColour() {
        MenuFragment menu = more.openMore();
        menu.showFragment(new ReportAddFragment(), true);
        // The exception surfaces from the looper run by idle, which is why idle itself is wrapped.
        assertThrows(StringIndexOutOfBoundsException.class, ActivityStarter::idle);
        // the stop leaves the screen half built: nothing to pause
        more.controller = null;
    }
}
