/*
 * Final tutorial step that shows the closing message, enables the activity's navigation on entry
 * and, on leaving the step, marks the tutorial as done in PlotterSettings and persists it. Each
 * hook wraps its work so an EndMessageFlowException is caught inside that hook instead of escaping
 * it.
 */
package app.startup.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.plotter.pea.lamelplotterapp.R;

public class EndMessageFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.startuptutorial_fragment_endmessage, container, false);
        try {
            return super.attachToContainer(view);
        } catch (EndMessageFlowException e) {
        }
        // Reached only when attachToContainer throws EndMessageFlowException; the fragment then
        // supplies no view.
        return null;
    }

    @Override
    public void onStepEnter(Activity activity) {
        try {
            // Navigation is enabled only after the base hook returns; if it throws, the cast and
            // enable are skipped.
            super.onStepEnter(activity);
            ((ActivityStartupTutorial) activity).setNavigationEnabled(true);
        } catch (EndMessageFlowException e) {
        }
    }

    @Override
    public void onDetach(Activity activity) {
        try {
            super.onDetach(activity);
            // Set only after the base detach succeeds; if that throws, the flag stays unchanged
            // and nothing is saved. save() follows so the flag is persisted.
            PlotterSettings.tutorialDone = true;
            PlotterSettings.save();
        } catch (EndMessageFlowException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void logScreenName() {
        super.logScreenName();
    }
}
