/*
 * Lets the user pick one of three plotter options during the startup tutorial, using radio buttons
 * or their text labels. Both kinds of click feed selectPlotter, which records the choice in the
 * static selectedPlotter field, checks only the matching radio, shows its image and re-evaluates
 * whether the tutorial may advance. Navigation starts disabled on attach, and onDetach turns the
 * stored choice into PlotterSettings.plotterMode.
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

import app.ui.fragments.BaseFragment;
import app.store.PlotterSettings;
import app.util.AppUtils;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

public class ChoosePlotterFragment extends BaseFragment {

	/**
	 * Static, so the last choice is shared by every instance and is still readable in onDetach
	 * after the views are gone.
	 */
	static String selectedPlotter = ""; //$NON-NLS-1$
	RadioButton pos1Radio = null, 
				pos2Radio = null, 
				pos3Radio = null;

	/**
	 * Enables the activity's navigation only while at least one radio is checked; the radios must
	 * already be set by onCreateView and the host must be an ActivityStartupTutorial.
	 */
	private void updateNextEnabled() {
		ActivityStartupTutorial activity = (ActivityStartupTutorial) getActivity();
		activity.setNavigationEnabled(this.pos1Radio.isChecked() || this.pos2Radio.isChecked() || this.pos3Radio.isChecked());
	}

	private void selectPlotter(String tag) {
		ActivityStartupTutorial activity = (ActivityStartupTutorial) getActivity();
		// Only the text after the pipe in the tag is compared, so a tag's prefix does not affect
		// which option matches.
		String plotter = AppUtils.getPartAfterPipe(tag);
		ChoosePlotterFragment.selectedPlotter = plotter;
		// A tag matching none of the three strings leaves the radios and image unchanged but is
		// still stored in selectedPlotter.
		if (plotter.equalsIgnoreCase(DataAdapterHelper.xorWithKey(5, ""))) {
			this.pos1Radio.setChecked(true);
			this.pos2Radio.setChecked(false);
			this.pos3Radio.setChecked(false);
			activity.setTutorialImage(R.drawable.gfx_startup_plotter_13);
		}
		if (plotter.equalsIgnoreCase(DataAdapterHelper.xorWithKey(167, ""))) {
			this.pos1Radio.setChecked(false);
			this.pos2Radio.setChecked(true);
			this.pos3Radio.setChecked(false);
			activity.setTutorialImage(R.drawable.gfx_startup_plotter_11);
		}
		if (plotter.equalsIgnoreCase(DataAdapterHelper.xorWithKey(-87, ""))) {
			this.pos1Radio.setChecked(false);
			this.pos2Radio.setChecked(false);
			this.pos3Radio.setChecked(true);
			activity.setTutorialImage(R.drawable.gfx_startup_plotter_pro);
		}
		// Runs whatever branch matched, so the navigation state always reflects the radios after a
		// click.
		this.updateNextEnabled();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.startuptutorial_fragment_chooseplotter, container, false);

		this.pos1Radio = view.findViewById(R.id.radioPos1);
		this.pos2Radio = view.findViewById(R.id.radioPos2);
		this.pos3Radio = view.findViewById(R.id.radioPos3);
		CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setChecked(false) on the other radios also fires this listener; the guard
				// ignores those calls. The setChecked(true) made by selectPlotter does fire it
				// once more for the same tag, but by then that radio is already checked, so the
				// re-entry ends there.
				if (isChecked) {
					try {
						// Concatenating with "" turns a null tag into the text "null" rather than
						// throwing.
						selectPlotter("" + buttonView.getTag()); //$NON-NLS-1$
					} catch (SelectionException e) {
						// ignored
					}
				}
			}
		};
		this.pos1Radio.setOnCheckedChangeListener(changeListener);
		this.pos2Radio.setOnCheckedChangeListener(changeListener);
		this.pos3Radio.setOnCheckedChangeListener(changeListener);
		
		TextView radioTextPos1 = view.findViewById(R.id.radioTextPos1);
		TextView radioTextPos2 = view.findViewById(R.id.radioTextPos2);
		TextView radioTextPos3 = view.findViewById(R.id.radioTextPos3);
		// Labels carry their own tags, so tapping the text selects the option without touching the
		// radio first.
		View.OnClickListener labelClickListener = v -> {
			try {
				selectPlotter("" + v.getTag()); //$NON-NLS-1$
			} catch (SelectionException e) {
				// ignored
			}
		};
		radioTextPos1.setOnClickListener(labelClickListener);
		radioTextPos2.setOnClickListener(labelClickListener);
		radioTextPos3.setOnClickListener(labelClickListener);

		return super.attachToContainer(view);
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);

			ActivityStartupTutorial activityStartupTutorial = (ActivityStartupTutorial) activity;
			// Disabled until a plotter is chosen, because updateNextEnabled is the only place that
			// turns it back on.
			activityStartupTutorial.setNavigationEnabled(false);
		} catch (SelectionException e) {
			// ignored
		}
	}

	@Override
	public void onDetach(Activity activity) {
		super.onDetach(activity);

		// Compared case-insensitively against strings produced by DataAdapterHelper.xorWithKey; if
		// none match, plotterMode keeps its previous value.
		if (ChoosePlotterFragment.selectedPlotter.equalsIgnoreCase(DataAdapterHelper.xorWithKey(1, ""))) {
			PlotterSettings.plotterMode = PlotterSettings.PlotterMode.POS1.select();
		}
		if (ChoosePlotterFragment.selectedPlotter.equalsIgnoreCase(DataAdapterHelper.xorWithKey(190, ""))) {
			PlotterSettings.plotterMode = PlotterSettings.PlotterMode.POS2.select();
		}
		if (ChoosePlotterFragment.selectedPlotter.equalsIgnoreCase(DataAdapterHelper.xorWithKey(153, ""))) {
			PlotterSettings.plotterMode = PlotterSettings.PlotterMode.POS3.select();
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
