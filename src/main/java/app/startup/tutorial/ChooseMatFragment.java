/*
 * Mat-type step of the startup tutorial. Radios 2 and 3 and their text labels send their view tags
 * to applySelection. applySelection matches the trimmed tag against two run-time strings, keeps
 * the pair exclusive, picks an image by plotter model and toggles the host's navigation. The
 * matched text is kept in a static field and committed in onDetach as PlotterSettings.deviceType
 * ADHESIVE or CAUV2. Navigation is disabled on attach until a choice exists.
 */
package app.startup.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;
import app.util.AppUtils;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

/**
 * Only radioPos2 and radioPos3 are offered, and the layout must provide them along with the labels
 * radioTextPos2 and radioTextPos3.
 */
public class ChooseMatFragment extends BaseFragment {
    RadioButton pos2Radio;
    RadioButton pos3Radio;
    // last chosen option, stored into the settings in onDetach
    static String lastSelection = "";

    public ChooseMatFragment() {
    }

    /**
     * No exception guard here; the cast fails if the host is not an ActivityStartupTutorial.
     */
    private void updateContinueButton () {
        ActivityStartupTutorial activity = (ActivityStartupTutorial) getActivity();
        activity.setNavigationEnabled(pos2Radio.isChecked() || pos3Radio.isChecked());
    }

    /**
     * Trims the tag with AppUtils.getPartAfterPipe, stores it, and applies whichever option it
     * matches case-insensitively.
     */
    private void applySelection (String typeOfSelection) {
        ActivityStartupTutorial activity = (ActivityStartupTutorial) getActivity();
        String appliedSelection;

        appliedSelection = AppUtils.getPartAfterPipe(typeOfSelection);
        lastSelection = appliedSelection;

        // XorStringHelper.xorWithKey takes the text first and the key second, the reverse of
        // DataAdapterHelper.xorWithKey.
        int seed = XorStringHelper.nextRandomValue();
        if (appliedSelection.equalsIgnoreCase(XorStringHelper.xorWithKey(seed * 3 % seed == 0 ? "idrs:" : DataAdapterHelper.xorWithKey(10, ";<>#<>>%\"=%&"), 4))) {
            pos2Radio.setChecked(true);
            pos3Radio.setChecked(false);
            // Adhesive image per plotter model; a model other than STANDARD or SMALL keeps the
            // current image.
            if (PlotterSettings.getPlotterModel() == PlotterSettings.PlotterModel.STANDARD.getValue()) {
                activity.setTutorialImage(R.drawable.gfx_startup_mat_adhesive);
            }
            if (PlotterSettings.getPlotterModel() == PlotterSettings.PlotterModel.SMALL.getValue()) {
                activity.setTutorialImage(R.drawable.gfx_startup_mat_small_adhesive);
            }
        }
        int seed2 = XorStringHelper.nextRandomValue();
        // The second option checks radio 3, unchecks radio 2 and shows the CAUV2 image for the
        // current model.
        if (appliedSelection.equalsIgnoreCase(XorStringHelper.xorWithKey(seed2 * 2 % seed2 != 0 ? XorStringHelper.xorWithKey("\ud867\udf50", 90) : "bqef ", 1711))) {
            pos2Radio.setChecked(false);
            pos3Radio.setChecked(true);
            if (PlotterSettings.getPlotterModel() == PlotterSettings.PlotterModel.STANDARD.getValue()) {
                activity.setTutorialImage(R.drawable.gfx_startup_mat_cauv2);
            }
            if (PlotterSettings.getPlotterModel() == PlotterSettings.PlotterModel.SMALL.getValue()) {
                activity.setTutorialImage(R.drawable.gfx_startup_mat_small_adhesive_cauv2);
            }
        }

        // Called last, so navigation follows the final radio state; an unmatched tag changes
        // nothing but lastSelection.
        updateContinueButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.startuptutorial_fragment_choosematt, container, false);

        pos2Radio = v.findViewById(R.id.radioPos2);
        pos3Radio = v.findViewById(R.id.radioPos3);

        CompoundButton.OnCheckedChangeListener listener;
        listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Acting only when a button becomes checked stops the programmatic uncheck from
                // re-entering applySelection.
                if (isChecked) {
                    try {
                        // A null tag becomes "null" and matches neither option.
                        applySelection("" + compoundButton.getTag());
                    } catch (ChooseMatException ignored) {
                    }
                }
            }
        };

        pos2Radio.setOnCheckedChangeListener(listener);
        pos3Radio.setOnCheckedChangeListener(listener);

        TextView text;
        // Each label selects its option through its own tag, which must match its radio's.
        text = v.findViewById(R.id.radioTextPos2);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    applySelection("" + v.getTag());
                } catch (ChooseMatException ignored) {
                }
            }
        });

        text = v.findViewById(R.id.radioTextPos3);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    applySelection("" + v.getTag());
                } catch (ChooseMatException ignored) {
                }
            }
        });

        return attachToContainer(v);
    }

    @Override
    public void onAttach(Activity activity) {
        // Navigation is disabled on every attach, before any choice is restored.
        try {
            super.onAttach(activity);

            ((ActivityStartupTutorial) activity).setNavigationEnabled(false);
        } catch (ChooseMatException ignored) {
        }
    }

    @Override
    public void onDetach(Activity activity) {
        super.onDetach(activity);

        // Two case-insensitive checks map lastSelection onto deviceType. Because the field is
        // static, a choice from an earlier instance can still apply. Text matching neither leaves
        // deviceType unchanged.
        int seed = DataAdapterHelper.nextRandomValue();
        if (lastSelection.equalsIgnoreCase(DataAdapterHelper.xorWithKey(47, seed * 2 % seed == 0 ? "bqef!" : XorStringHelper.xorWithKey("i4=:#)v'9tt\"-4.+-{3~c70.4``f=ji2:l<=", 12)))) {
            PlotterSettings.deviceType = PlotterSettings.DeviceType.ADHESIVE.getValue();
        }

        int seed2 = DataAdapterHelper.nextRandomValue();
        if (lastSelection.equalsIgnoreCase(DataAdapterHelper.xorWithKey(67, seed2 * 3 % seed2 == 0 ? ".%12t" : DataAdapterHelper.xorWithKey(28, "Vxrsy!@fek")))) {
            PlotterSettings.deviceType = PlotterSettings.DeviceType.CAUV2.getValue();
        }
    }

    /**
     * Adds nothing beyond the base resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delegates to BaseFragment unchanged.
     */
    @Override
    public void logScreenName() {
        super.logScreenName();
    }
}
