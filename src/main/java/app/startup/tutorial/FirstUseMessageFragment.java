/*
 * Shows a static first-use message page in the startup tutorial. No input is needed, so navigation
 * is enabled as soon as the fragment attaches. The lifecycle methods catch
 * FirstUseMessageException and then ignore it, or, in onCreateView, return no view.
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

public class FirstUseMessageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.startuptutorial_fragment_firstusemessage, container, false);

            return super.attachToContainer(view);
        } catch (FirstUseMessageException e) {
            // The fragment then has no view of its own.
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            ActivityStartupTutorial activityStartupTutorial = (ActivityStartupTutorial) activity;
            // Enabled right away, unlike the plotter choice page, because there is nothing to fill
            // in.
            activityStartupTutorial.setNavigationEnabled(true);
        } catch (FirstUseMessageException e) {
            // ignored
        }
    }

    @Override
    public void onDetach(Activity activity) {
        try {
            super.onDetach(activity);
        } catch (FirstUseMessageException e) {
            // ignored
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
