package zz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzChartTmpTest {
    @Test
    public void draw() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LineChart c = new LineChart(a);
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        int[] colors = {Color.GREEN, Color.RED, Color.BLUE};
        for (int s = 0; s < 3; s++) {
            ArrayList<Entry> e = new ArrayList<>();
            for (int i = 0; i < 7; i++) e.add(new Entry(i, (i * (s + 1) * 7) % 11));
            LineDataSet d = new LineDataSet(e, "Set " + s);
            d.setColor(colors[s]); d.setCircleColor(colors[s]); d.setLineWidth(2f); d.setDrawValues(false); d.setDrawCircleHole(false);
            sets.add(d);
        }
        Description desc = new Description(); desc.setText("This month"); c.setDescription(desc);
        c.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        c.getXAxis().setValueFormatter((v, ax) -> "12-0" + (int) v);
        c.setData(new LineData(sets));
        c.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        c.layout(0, 0, 600, 400);
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b); cv.drawColor(Color.WHITE); c.draw(cv);
        try (FileOutputStream o = new FileOutputStream("/tmp/chart.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
