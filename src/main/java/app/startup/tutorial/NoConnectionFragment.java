/*
 * Tutorial step that displays the no-connection layout, attaches it through BaseFragment and
 * enables the activity's navigation on entry. A NoConnectionFlowException raised in any of its
 * hooks is caught within that hook, so the step goes on without it.
 */
package app.startup.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.plotter.pea.lamelplotterapp.R;

public class NoConnectionFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.startuptutorial_fragment_noconnection, container, false);
        try {
            return super.attachToContainer(view);
        } catch (NoConnectionFlowException e) {
        }
        // Null is returned only if attachToContainer throws NoConnectionFlowException.
        return null;
    }

    @Override
    public void onStepEnter(Activity activity) {
        try {
            // Navigation is enabled only after the base hook returns; a thrown
            // NoConnectionFlowException skips the enable.
            super.onStepEnter(activity);
            ((ActivityStartupTutorial) activity).setNavigationEnabled(true);
        } catch (NoConnectionFlowException e) {
        }
    }

    @Override
    public void onDetach(Activity activity) {
        try {
            super.onDetach(activity);
        } catch (NoConnectionFlowException e) {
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
