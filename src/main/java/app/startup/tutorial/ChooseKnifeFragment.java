/*
 * Knife-mode step of the startup tutorial. Each radio button and each text label passes its view
 * tag to applySelection. applySelection matches the tag against two strings built at run time,
 * keeps the radio pair exclusive, shows a model-specific image and updates the host's navigation.
 * The matched text goes into a static field shared by every instance. onDetach maps that text onto
 * PlotterSettings.knifeMode. onAttach disables navigation first, so the user must pick an option
 * before continuing.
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
 * Tutorial step where the user picks one of two knife options. Continue stays disabled until one
 * is chosen, and the choice reaches PlotterSettings.knifeMode only in onDetach.
 */
public class ChooseKnifeFragment extends BaseFragment {
    /**
     * Bound in onCreateView; applySelection and updateContinueButton dereference them, so neither
     * may run before the view exists.
     */
    RadioButton pos1Radio;
    RadioButton pos2Radio;
    // last chosen option, stored into the settings in onDetach
    static String lastSelection = "";

    public ChooseKnifeFragment() {
    }

    /**
     * Navigation is enabled exactly when one of the two radios is checked; the cast requires the
     * host to be an ActivityStartupTutorial.
     */
    private void updateContinueButton () {
        try {
            ActivityStartupTutorial activity = (ActivityStartupTutorial) getActivity();
            if ((pos1Radio.isChecked() || pos2Radio.isChecked())) {
                activity.setNavigationEnabled(true);
            } else {
                activity.setNavigationEnabled(false);
            }
        } catch (ChooseKnifeException ignored) {
        }
    }

    /**
     * Trims the raw tag with AppUtils.getPartAfterPipe, compares the result case-insensitively
     * with the two option strings, and syncs the radios, image and navigation to whichever one
     * matches.
     */
    private void applySelection (String typeOfSelection) {
        ActivityStartupTutorial activity = (ActivityStartupTutorial) getActivity();
        String appliedSelection;

        appliedSelection = AppUtils.getPartAfterPipe(typeOfSelection);
        // Recorded before matching, so even text that matches neither option is what onDetach
        // compares later.
        lastSelection = appliedSelection;

        int seed = DataAdapterHelper.nextRandomValue();
        // The comparison string comes from xorWithKey applied to a literal chosen by the seed
        // test, so it exists only at run time.
        if (appliedSelection.equalsIgnoreCase(DataAdapterHelper.xorWithKey(-65, seed * 2 % seed == 0 ? "~55-.%1/$" : XorStringHelper.xorWithKey("2j5ij; #?u&%t:,--x1${}0,:62610?9looo", 10)))) {
            // setChecked notifies the shared listener only on a real state change, so a label
            // click re-enters applySelection at most once, through the radio's own tag.
            pos1Radio.setChecked(true);
            pos2Radio.setChecked(false);
            activity.setTutorialImage(R.drawable.knife_startup_automatic);
        }
        int seed2 = DataAdapterHelper.nextRandomValue();
        // For this option the image depends on the plotter model; a model other than STANDARD or
        // SMALL leaves the current image unchanged.
        if (appliedSelection.equalsIgnoreCase(DataAdapterHelper.xorWithKey(3, seed2 * 2 % seed2 != 0 ? DataAdapterHelper.xorWithKey(22, ".. }|x%)3'653.0464%1n8= =7rw&+&\"wt*!") : "neksfd"))) {
            pos1Radio.setChecked(false);
            pos2Radio.setChecked(true);
            if (PlotterSettings.getPlotterModel() == PlotterSettings.PlotterModel.STANDARD.getValue())
                activity.setTutorialImage(R.drawable.knife_startup_manual_two);
            if (PlotterSettings.getPlotterModel() == PlotterSettings.PlotterModel.SMALL.getValue())
                activity.setTutorialImage(R.drawable.knife_startup_manual);

        }

        // Runs after both checks, so navigation reflects the radios' final state; an unmatched tag
        // leaves both radios as they were.
        updateContinueButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.startuptutorial_fragment_chooseknife, container, false);

        pos1Radio = v.findViewById(R.id.radioPos1);
        pos2Radio = v.findViewById(R.id.radioPos2);

        // One listener serves both radios and reacts only to the checked edge, so the uncheck done
        // inside applySelection does not call back into it.
        CompoundButton.OnCheckedChangeListener listener;
        listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    try {
                        // String concatenation turns a null tag into the text "null", which
                        // matches neither option.
                        applySelection("" + compoundButton.getTag());
                    } catch (ChooseKnifeException ignored) {
                    }
                }
            }
        };

        pos1Radio.setOnCheckedChangeListener(listener);
        pos2Radio.setOnCheckedChangeListener(listener);


        TextView text;
        text = v.findViewById(R.id.radioTextPos1);
        // Label clicks take the same path with the label's own tag, so each label needs a tag that
        // selects its radio's option.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    applySelection("" + v.getTag());
                } catch (ChooseKnifeException ignored) {
                }
            }
        });

        text = v.findViewById(R.id.radioTextPos2);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    applySelection("" + v.getTag());
                } catch (ChooseKnifeException ignored) {
                }
            }
        });

        return attachToContainer(v);
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs on every attach, so navigation starts disabled until a radio is checked.
        try {
            super.onAttach(activity);

            ((ActivityStartupTutorial) activity).setNavigationEnabled(false);
        } catch (ChooseKnifeException ignored) {
        }

    }

    @Override
    public void onDetach(Activity activity) {
        // The base detach runs before the choice is committed.
        super.onDetach(activity);

        int seed = DataAdapterHelper.nextRandomValue();
        // A match stores AUTOMATIC, and the MANUAL check below stores MANUAL. Because
        // lastSelection is static, text picked by an earlier instance still applies when nothing
        // was chosen here. Text matching neither leaves knifeMode unchanged.
        if (lastSelection.equalsIgnoreCase(DataAdapterHelper.xorWithKey(6, seed * 2 % seed != 0 ? XorStringHelper.xorWithKey("%sy,(sx,c|`4`~`cfou;i?>phgxx#'|'#\"\u007f{", 70) : "gr|fgjxdm"))) {
            PlotterSettings.knifeMode = PlotterSettings.KnifeType.AUTOMATIC.getValue();
        }

        int seed2 = DataAdapterHelper.nextRandomValue();
        if (lastSelection.equalsIgnoreCase(DataAdapterHelper.xorWithKey(6, seed2 * 4 % seed2 != 0 ? DataAdapterHelper.xorWithKey(17, "wvq-/u.}- #/y|%bg0e>g`3m3?mih4?'%\")##tv") : "kff|kg"))) {
            PlotterSettings.knifeMode = PlotterSettings.KnifeType.MANUAL.getValue();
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
     * Delegates to BaseFragment without logging a name of its own.
     */
    @Override
    public void logScreenName() {
        super.logScreenName();
    }
}
