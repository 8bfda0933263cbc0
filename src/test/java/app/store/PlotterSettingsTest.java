package app.store;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlotterSettingsTest {

    @After
    public void backToFirstStart() {
        PlotterSettings.knifeMode = 0;
        PlotterSettings.plotterMode = 0;
    }

    @Test
    public void choiceSavedBeforeRestartIsReadBackAfterIt() {
        // as KnifeSettingsFragment and PlotterSettingsFragment do on a tap
        PlotterSettings.knifeMode = PlotterSettings.KnifeMode.MANUAL.getValue();
        PlotterSettings.plotterMode = PlotterSettings.PlotterMode.INCH_11.getValue();
        PlotterSettings.save();

        // a new start: fresh store, values in memory lost
        SettingsStore.instance = null;
        PlotterSettings.knifeMode = 0;
        PlotterSettings.plotterMode = 0;
        PlotterSettings.refresh();

        assertEquals(PlotterSettings.KnifeMode.MANUAL.getValue(), PlotterSettings.getKnifeMode());
        assertEquals(PlotterSettings.PlotterModel.SMALL.getValue(), PlotterSettings.getPlotterModel());
    }
}
