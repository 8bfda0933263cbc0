/*
 * Builds the statistics screen from the session's client statistics: a list of four summary rows
 * and a line chart of daily records. onCreateView wires the RecyclerView to an adapter over the
 * entries field, then showSummary fills that list and drawChart plots three series (successes,
 * failed cuts, failed applications) indexed by record position. When the session has no
 * statistics, the rows are built from an empty StatisticsData and the chart is left without data.
 * onResume sets the host activity's title bar each time the fragment returns to the foreground.
 */
package app.statistics;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.entries.AppSession;
import app.entries.ClientInfo;
import app.store.LocalizationHelper;
import app.ui.fragments.BaseFragment;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.github.mikephil.charting.charts.LineChart;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.midera.cutanduse.dataadapters.StatisticsAdapter;
import com.midera.cutanduse.dataadapters.SummaryEntry;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class StatisticsFragment extends BaseFragment {

    /**
     * Row data for the summary list; showSummary clears and refills this list in place, then
     * notifies the adapter constructed with it.
     */
    ArrayList<SummaryEntry> entries;
    StatisticsAdapter adapter;

    /**
     * Found in onCreateView before drawChart runs, so drawChart must not be called before the view
     * is created.
     */
    LineChart chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_fragment_more_opt_04_statistics, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
                getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        recyclerView.addItemDecoration(itemDecor);
        // A second divider with the platform default drawable is added on top of the custom one,
        // so each gap carries both decorations.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // The list and adapter must exist before showSummary below, since it writes into entries
        // and notifies adapter.
        entries = new ArrayList<SummaryEntry>();
        adapter = new StatisticsAdapter(entries, getActivity());
        recyclerView.setAdapter(adapter);

        chart = rootView.findViewById(R.id.chart);

        // Only non-null statistics are charted; otherwise the four rows still appear, built from a
        // freshly constructed StatisticsData.
        if (AppSession.getInstance().clientInfo.getStatistics() != null) {
            showSummary(AppSession.getInstance().clientInfo.getStatistics());
            drawChart();
        } else {
            showSummary(new ClientInfo.StatisticsData());
        }

        return this.attachToContainer(rootView);

    }


    @Override
    public void onResume() {
        // The cast assumes the hosting activity is an ActivityTop_v3; any other host throws
        // ClassCastException here.
        super.onResume();
        ((ActivityTop_v3)this.getActivity())
                .setTitleBar(
                        LocalizationHelper.resolveResource(this.getContext(), R.string.navi_menu_text_report_stats),
                        "",
                        true
                );
    }


    private void showSummary(ClientInfo.StatisticsData data)
    {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        entries.clear();

        // Rows go in a fixed order (today, week, month, previous month), each taking total, failed
        // cuts, failed applications and successes in that argument order.
        entries.add(new SummaryEntry(LocalizationHelper.resolveResource(this.getContext(), R.string.statistics_today),
                data.todayTotal, data.todayFailedCuts, data.todayFailedApplications, data.todaySuccesses));
        entries.add(new SummaryEntry(LocalizationHelper.resolveResource(this.getContext(), R.string.statistics_week),
                data.weekTotal, data.weekFailedCuts, data.weekFailedApplications, data.weekSuccesses));
        entries.add(new SummaryEntry(LocalizationHelper.resolveResource(this.getContext(), R.string.statistics_month),
                data.monthTotal, data.monthFailedCuts, data.monthFailedApplications, data.monthSuccesses));
        entries.add(new SummaryEntry(LocalizationHelper.resolveResource(this.getContext(), R.string.statistics_prev_month),
                data.prevMonthTotal, data.prevMonthFailedCuts, data.prevMonthFailedApplications, data.prevMonthSuccesses));

        // A full refresh is used because every row may have changed.
        adapter.notifyDataSetChanged();

    }


    private void drawChart()
    {
        final ClientInfo.StatisticsData stats = AppSession.getInstance().clientInfo.getStatistics();

        // Reads the statistics again and bails out on a null object or a null dailyRecords list,
        // leaving the chart untouched.
        if (stats == null || stats.dailyRecords == null) {
            return;
        }

        ArrayList<Entry> entriesSuccess = new ArrayList<Entry>();
        // The x value is the record's position in dailyRecords, not its date; the axis formatter
        // below maps the position back to the record's date text. An empty list yields empty
        // series.
        for (int i = 0; i < stats.dailyRecords.size(); i++) {
            ClientInfo.DailyRecord rec = stats.dailyRecords.get(i);
            entriesSuccess.add(new Entry(i, rec.successes));
        }
        LineDataSet dataSetSuccess = new LineDataSet(entriesSuccess,
                LocalizationHelper.resolveResource(this.getContext(), R.string.statistics_legend_success));
        dataSetSuccess.setDrawValues(false);
        // Each colour string comes from DataAdapterHelper.decodeColor and is parsed by
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot read.
        dataSetSuccess.setColor(Color.parseColor(DataAdapterHelper.decodeColor(3, "")));
        dataSetSuccess.setCircleColor(Color.parseColor(DataAdapterHelper.decodeColor(19, "")));
        dataSetSuccess.setFillColor(Color.parseColor(DataAdapterHelper.decodeColor(-4, "")));
        dataSetSuccess.setLineWidth(2f);
        dataSetSuccess.setCircleRadius(4f);
        dataSetSuccess.setDrawCircleHole(false);
        dataSetSuccess.setDrawFilled(false);
        dataSetSuccess.setFormLineWidth(1f);
        // Legend entries draw as a dashed line: 10 on, 5 off, starting at phase 0.
        dataSetSuccess.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
        dataSetSuccess.setFormSize(15f);

        ArrayList<Entry> entriesFailedCuts = new ArrayList<Entry>();
        // Same walk as above, producing one point per record so all three series share the same x
        // positions.
        for (int i = 0; i < stats.dailyRecords.size(); i++) {
            ClientInfo.DailyRecord rec = stats.dailyRecords.get(i);
            entriesFailedCuts.add(new Entry(i, rec.failedCuts));
        }
        LineDataSet dataSetFailedCuts = new LineDataSet(entriesFailedCuts,
                LocalizationHelper.resolveResource(this.getContext(), R.string.statistics_legend_fail_cuts));
        dataSetFailedCuts.setDrawValues(false);
        dataSetFailedCuts.setColor(Color.parseColor(DataAdapterHelper.decodeColor(2301, "")));
        dataSetFailedCuts.setCircleColor(Color.parseColor(DataAdapterHelper.decodeColor(41, "")));
        dataSetFailedCuts.setFillColor(Color.parseColor(DataAdapterHelper.decodeColor(65, "")));
        dataSetFailedCuts.setLineWidth(2f);
        dataSetFailedCuts.setCircleRadius(4f);
        dataSetFailedCuts.setDrawCircleHole(false);
        dataSetFailedCuts.setFormLineWidth(1f);
        dataSetFailedCuts.setDrawFilled(false);
        dataSetFailedCuts.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
        dataSetFailedCuts.setFormSize(15f);

        ArrayList<Entry> entriesFailedApplications = new ArrayList<Entry>();
        for (int i = 0; i < stats.dailyRecords.size(); i++) {
            ClientInfo.DailyRecord rec = stats.dailyRecords.get(i);
            entriesFailedApplications.add(new Entry(i, rec.failedApplications));
        }
        LineDataSet dataSetFailedApplications = new LineDataSet(entriesFailedApplications,
                LocalizationHelper.resolveResource(this.getContext(), R.string.statistics_legend_fail_applications));
        dataSetFailedApplications.setDrawValues(false);
        dataSetFailedApplications.setColor(Color.parseColor(DataAdapterHelper.decodeColor(48, "")));
        dataSetFailedApplications.setCircleColor(Color.parseColor(DataAdapterHelper.decodeColor(70, "")));
        dataSetFailedApplications.setFillColor(Color.parseColor(DataAdapterHelper.decodeColor(459, "")));
        dataSetFailedApplications.setLineWidth(2f);
        dataSetFailedApplications.setCircleRadius(4f);
        dataSetFailedApplications.setDrawCircleHole(false);
        dataSetFailedApplications.setFormLineWidth(1f);
        dataSetFailedApplications.setDrawFilled(false);
        dataSetFailedApplications.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
        dataSetFailedApplications.setFormSize(15f);

        // The order added here sets the order of the series in the LineData and in the legend.
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(dataSetSuccess);
        dataSets.add(dataSetFailedCuts);
        dataSets.add(dataSetFailedApplications);


        Description desc =  new Description();
        // The chart description reuses the month label string rather than a chart-specific one.
        desc.setText(LocalizationHelper.resolveResource(getContext(), R.string.statistics_month));
        chart.setDescription(desc);

        Legend legend = chart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        AxisBase xAxis = chart.getXAxis();
        // The anonymous formatter captures stats, which is why that local is final; labels are
        // computed lazily each time the chart draws its axis.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    // Label shows only the part of the date after the first dash
                    ClientInfo.DailyRecord rec = stats.dailyRecords.get((int) value);
                    String date = rec.date;
                    int dashIndex = date.indexOf('-');
                    // A date with no dash is shown whole; otherwise everything up to and including
                    // the first dash is dropped, so "AB-CD-EF" becomes "CD-EF".
                    if (dashIndex == -1) return date;
                    date = date.substring(dashIndex+1);
                    return date;
                } catch (LabelFormatException e) {
                    return null;
                }
            }
        });

        LineData data = new LineData(dataSets);

        chart.setData(data);
        // invalidate makes the chart redraw with the newly set data.
        chart.invalidate();
    }
}
