package app.statistics;

import static app.ActivityStarter.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ActivityStarter;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.main.core.ui.menu.MenuFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.plotter.pea.lamelplotterapp.R;


import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {

    private final ActivityStarter more = new ActivityStarter().holdTimers();

    @After
    public void tearDown() throws Exception {
        AppSession.getInstance().clientInfo.setStatistics(null);
        more.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // R1: the statistics reply stored in the session, the More menu opens the statistics screen
    // (as the reply handler does): one row per period with its successes, failed cuts and failed
    // applications, under the screen's title
    @Test
    public void statisticsListShowsEachPeriodsCounts() {
        MenuFragment menu = more.openMore();
        ClientInfo.StatisticsData data = new ClientInfo.StatisticsData();
        data.todayTotal = 3;
        data.todaySuccesses = 2;
        data.todayFailedCuts = 1;
        data.prevMonthSuccesses = 40;
        data.prevMonthFailedApplications = 5;
        AppSession.getInstance().clientInfo.setStatistics(data);
        menu.refreshItem(menu.indexOf(MenuFragment.Screen.STATISTICS), true);
        idle();

        Fragment shown = menu.getChildFragmentManager().findFragmentById(R.id.frame_more);
        assertTrue(shown instanceof StatisticsFragment);
        RecyclerView list = shown.getView().findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        View today = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Today", text(today, R.id.cv_text));
        assertEquals("2", text(today, R.id.cv_textSuccess));
        assertEquals("1", text(today, R.id.cv_textFailCuts));
        assertEquals("0", text(today, R.id.cv_textFailApplications));
        View previousMonth = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Previous month", text(previousMonth, R.id.cv_text));
        assertEquals("40", text(previousMonth, R.id.cv_textSuccess));
        assertEquals("5", text(previousMonth, R.id.cv_textFailApplications));
        assertEquals("Statistics", ((Toolbar) more.controller.get().findViewById(R.id.toolbar)).getTitle().toString());
        // without daily records the chart gets no data
        assertNull(((LineChart) shown.getView().findViewById(R.id.chart)).getData());
    }

    // R1's chart: with the daily records of the reply the screen goes on to the chart, which stops
    // at its first line colour, a blanked literal (Color.parseColor(""))
    @Test
    public void chartStopsAtTheBlankedColour() {
        MenuFragment menu = more.openMore();
        ClientInfo.StatisticsData data = new ClientInfo.StatisticsData();
        data.dailyRecords = new ArrayList<>();
        ClientInfo.DailyRecord day = new ClientInfo.DailyRecord();
        day.date = "2026-12-18";
        day.successes = 4;
        data.dailyRecords.add(day);
        AppSession.getInstance().clientInfo.setStatistics(data);
        menu.refreshItem(menu.indexOf(MenuFragment.Screen.STATISTICS), true);
        assertThrows(StringIndexOutOfBoundsException.class, ActivityStarter::idle);
        // the stop leaves the screen half built: nothing to pause
        more.controller = null;
    }
}
