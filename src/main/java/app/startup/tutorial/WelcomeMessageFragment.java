/*
 * Welcome step of the startup tutorial. It inflates the welcome layout with a link text view and
 * attaches it through BaseFragment. On entry it applies pending localization changes to the
 * activity, first directly and then asynchronously, and enables navigation. Only onDetach catches
 * WelcomeFlowException; the entry hook lets exceptions propagate.
 */
package app.startup.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.store.LocalizationHelper;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.plotter.pea.lamelplotterapp.R;

public class WelcomeMessageFragment extends BaseFragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view =
                inflater.inflate(R.layout.startuptutorial_fragment_welcomemessage, container, false);

        TextView linkText = view.findViewById(R.id.text_link);
        // LinkMovementMethod makes links in this text view respond to taps.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());

        return super.attachToContainer(view);
    }

    @Override
    public void onStepEnter(Activity context) {
        super.onStepEnter(context);
        // Pending localization is applied both directly and asynchronously before navigation is
        // enabled.
        LocalizationHelper.applyPending(context);
        LocalizationHelper.applyPendingAsync(context);
        ((ActivityStartupTutorial) context).setNavigationEnabled(true);
    }

    @Override
    public void onDetach(Activity context) {
        try {
            // A WelcomeFlowException from the base detach is caught and dropped.
            super.onDetach(context);
        } catch (WelcomeFlowException e) {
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
