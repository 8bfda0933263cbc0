/*
 * Shows an update notice with two clickable areas. One starts an activity from an Intent whose
 * action and data come from XorStringHelper.xorWithKey, and it is hidden when the current plotter
 * mode equals POS3. The other hands the callback stored by setCallback to the host activity's
 * navigation handler. Navigation is enabled on attach, so the user can also move on without
 * updating.
 */
package app.startup.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.entries.ClientInfo.NavigationHandler;
import app.ui.fragments.BaseFragment;
import app.store.PlotterSettings;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.midera.cutanduse.activities.XorStringHelper;
import com.plotter.pea.lamelplotterapp.R;

public class UpdateAvailableFragment extends BaseFragment {
	private NavigationHandler callback = null;
	LinearLayout googlePlayLayout = null;
	LinearLayout ownLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.startuptutorial_fragment_updateavailable, container, false);

		this.googlePlayLayout = view.findViewById(R.id.layout_update_google_play);
		this.googlePlayLayout.setOnClickListener(v -> {
            // The Intent is built inside the click handler, so its action and data are produced
            // only when the area is tapped.
            final Intent googlePlayIntent = new Intent(XorStringHelper.xorWithKey("", 44));
            googlePlayIntent.setData(Uri.parse(XorStringHelper.xorWithKey("", 40)));
            startActivity(googlePlayIntent);
        });
		// Checked only when the view is created, so a mode change made later does not show or hide
		// the area again.
		if (PlotterSettings.getCurrentMode() == PlotterSettings.PlotterMode.POS3.select()) {
			this.googlePlayLayout.setVisibility(View.GONE);
		}
		this.ownLayout = view.findViewById(R.id.layout_update_own);
		this.ownLayout.setOnClickListener(v -> {
            ActivityStartupTutorial activity = (ActivityStartupTutorial) getActivity();
            // callback is read when the area is tapped, so setCallback must be called before then;
            // otherwise null is passed to navigate.
            activity.getNavigationHandler().navigate(getContext(), callback);
        });

		return super.attachToContainer(view);
	}

	public void setCallback(NavigationHandler callback) {
		try {
			this.callback = callback;
		} catch (UpdateAvailableException e) {
			// ignored
		}
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);

			ActivityStartupTutorial activityStartupTutorial = (ActivityStartupTutorial) activity;
			activityStartupTutorial.setNavigationEnabled(true);
		} catch (UpdateAvailableException e) {
			// ignored
		}
	}

	@Override
	public void onDetach(Activity activity) {
		try {
			super.onDetach(activity);
		} catch (UpdateAvailableException e) {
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
