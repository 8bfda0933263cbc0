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

import c.b.a.a.c.c_2;
import c.b.a.a.d.i;
import c.b.a.a.d.j;
import c.b.a.a.d.k;
import c.b.a.a.e.d_2;
import c.b.a.a.g.b.e_2;

import com.github.mikephil.charting.charts.LineChart;
import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.midera.cutanduse.dataadapters.StatisticsAdapter;
import com.midera.cutanduse.dataadapters.SummaryEntry;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class StatisticsFragment extends BaseFragment {

    ArrayList<SummaryEntry> entries;
    StatisticsAdapter adapter;

    LineChart chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_fragment_more_opt_04_statistics, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
                g(),
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(n(), R.drawable.custom_divider));
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        entries = new ArrayList<SummaryEntry>();
        adapter = new StatisticsAdapter(entries, g());
        recyclerView.setAdapter(adapter);

        chart = (LineChart) rootView.findViewById(R.id.chart);

        if (AppSession.getInstance().clientInfo.getStatistics() != null) {
            showSummary(AppSession.getInstance().clientInfo.getStatistics());
            drawChart();
        } else {
            showSummary(new ClientInfo.StatisticsData());
        }

        return this.attachToContainer(rootView);

    }


    @Override
    public void h0() {
        super.h0();
        ((ActivityTop_v3)this.g())
                .setToolbarTitle(
                        LocalizationHelper.resolveResource(this.n(), R.string.navi_menu_text_report_stats),
                        "",
                        true
                );
    }


    private void showSummary(ClientInfo.StatisticsData data)
    {
        entries.clear();

        entries.add(new SummaryEntry(LocalizationHelper.resolveResource(this.n(), R.string.statistics_today),
                data.todayTotal, data.todayFailedCuts, data.todayFailedApplications, data.todaySuccesses));
        entries.add(new SummaryEntry(LocalizationHelper.resolveResource(this.n(), R.string.statistics_week),
                data.weekTotal, data.weekFailedCuts, data.weekFailedApplications, data.weekSuccesses));
        entries.add(new SummaryEntry(LocalizationHelper.resolveResource(this.n(), R.string.statistics_month),
                data.monthTotal, data.monthFailedCuts, data.monthFailedApplications, data.monthSuccesses));
        entries.add(new SummaryEntry(LocalizationHelper.resolveResource(this.n(), R.string.statistics_prev_month),
                data.prevMonthTotal, data.prevMonthFailedCuts, data.prevMonthFailedApplications, data.prevMonthSuccesses));

        adapter.d();

    }


    private void drawChart()
    {
        final ClientInfo.StatisticsData stats = AppSession.getInstance().clientInfo.getStatistics();

        if (stats == null || stats.dailyRecords == null) {
            return;
        }

        ArrayList<i> entriesSuccess = new ArrayList<i>();
        for (int i = 0; i < stats.dailyRecords.size(); i++) {
            ClientInfo.DailyRecord rec = stats.dailyRecords.get(i);
            entriesSuccess.add(new i(i, rec.successes));
        }
        k dataSetSuccess = new k(entriesSuccess,
                LocalizationHelper.resolveResource(this.n(), R.string.statistics_legend_success));
        dataSetSuccess.a(false);
        dataSetSuccess.e(Color.parseColor(DataAdapterHelper.a(3, "")));
        dataSetSuccess.g(Color.parseColor(DataAdapterHelper.a(19, "")));
        dataSetSuccess.f(Color.parseColor(DataAdapterHelper.a(-4, "")));
        dataSetSuccess.d(2f);
        dataSetSuccess.e(4f);
        dataSetSuccess.c(false);
        dataSetSuccess.b(false);
        dataSetSuccess.b(1f);
        dataSetSuccess.a(new DashPathEffect(new float[]{10, 5}, 0));
        dataSetSuccess.c(15f);

        ArrayList<i> entriesFailedCuts = new ArrayList<i>();
        for (int i = 0; i < stats.dailyRecords.size(); i++) {
            ClientInfo.DailyRecord rec = stats.dailyRecords.get(i);
            entriesFailedCuts.add(new i(i, rec.failedCuts));
        }
        k dataSetFailedCuts = new k(entriesFailedCuts,
                LocalizationHelper.resolveResource(this.n(), R.string.statistics_legend_fail_cuts));
        dataSetFailedCuts.a(false);
        dataSetFailedCuts.e(Color.parseColor(DataAdapterHelper.a(2301, "")));
        dataSetFailedCuts.g(Color.parseColor(DataAdapterHelper.a(41, "")));
        dataSetFailedCuts.f(Color.parseColor(DataAdapterHelper.a(65, "")));
        dataSetFailedCuts.d(2f);
        dataSetFailedCuts.e(4f);
        dataSetFailedCuts.c(false);
        dataSetFailedCuts.b(1f);
        dataSetFailedCuts.b(false);
        dataSetFailedCuts.a(new DashPathEffect(new float[]{10, 5}, 0));
        dataSetFailedCuts.c(15f);

        ArrayList<i> entriesFailedApplications = new ArrayList<i>();
        for (int i = 0; i < stats.dailyRecords.size(); i++) {
            ClientInfo.DailyRecord rec = stats.dailyRecords.get(i);
            entriesFailedApplications.add(new i(i, rec.failedApplications));
        }
        k dataSetFailedApplications = new k(entriesFailedApplications,
                LocalizationHelper.resolveResource(this.n(), R.string.statistics_legend_fail_applications));
        dataSetFailedApplications.a(false);
        dataSetFailedApplications.e(Color.parseColor(DataAdapterHelper.a(48, "")));
        dataSetFailedApplications.g(Color.parseColor(DataAdapterHelper.a(70, "")));
        dataSetFailedApplications.f(Color.parseColor(DataAdapterHelper.a(459, "")));
        dataSetFailedApplications.d(2f);
        dataSetFailedApplications.e(4f);
        dataSetFailedApplications.c(false);
        dataSetFailedApplications.b(1f);
        dataSetFailedApplications.b(false);
        dataSetFailedApplications.a(new DashPathEffect(new float[]{10, 5}, 0));
        dataSetFailedApplications.c(15f);

        ArrayList<e_2> dataSets = new ArrayList<e_2>();
        dataSets.add(dataSetSuccess);
        dataSets.add(dataSetFailedCuts);
        dataSets.add(dataSetFailedApplications);


        c_2 desc =  new c_2();
        desc.a(LocalizationHelper.resolveResource(n(), R.string.statistics_month));
        chart.setDescription(desc);

        c.b.a.a.c.e_2 legend = chart.getLegend();
        legend.a(c.b.a.a.c.e_2.d_2.CENTER);

        c.b.a.a.c.a_2 xAxis = chart.getXAxis();
        xAxis.a(new d_2() {
            @Override
            public String a(float value, c.b.a.a.c.a_2 axis) {
                try {
                    // Label shows only the part of the date after the first dash
                    ClientInfo.DailyRecord rec = stats.dailyRecords.get((int) value);
                    String date = rec.date;
                    int dashIndex = date.indexOf('-');
                    if (dashIndex == -1) return date;
                    date = date.substring(dashIndex+1);
                    return date;
                } catch (LabelFormatException e) {
                    return null;
                }
            }
        });

        j data = new j(dataSets);

        chart.setData(data);
        chart.invalidate();
    }
}
