/*
 * First tutorial screen. onCreateView inflates the startup layout, translates its views with
 * LocalizationHelper and attaches the result through BaseFragment. The step hooks defer to
 * BaseFragment, and this step never changes the activity's navigation state.
 */
package app.startup.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.store.LocalizationHelper;
import app.ui.fragments.BaseFragment;

import com.plotter.pea.lamelplotterapp.R;

public class StartupFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.startuptutorial_fragment_startup, container, false);
        // Translation runs before attaching; the cast requires the layout root to be a ViewGroup.
        LocalizationHelper.translateViews(getContext(), (ViewGroup) view);
        return super.attachToContainer(view);
    }

    @Override
    public void onStepEnter(Activity activity) {
        try {
            // A StartupFlowException from the base hook is caught and dropped; other exceptions
            // propagate.
            super.onStepEnter(activity);
        } catch (StartupFlowException e) {
        }
    }

    @Override
    public void onDetach(Activity activity) {
        try {
            super.onDetach(activity);
        } catch (StartupFlowException e) {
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
