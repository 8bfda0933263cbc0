/*
 * Handles selection in the second spinner. It records the chosen raw key, shows its display name,
 * loads any stored value pair into both bars, and then updates the fragment's enabled state. The
 * placeholder at position 0 clears the key and resets the bars.
 */
package app.calibration;

import android.view.View;
import android.widget.AdapterView;

import app.entries.ClientInfo;
import app.store.IntPair;
import app.store.SettingsData;
import app.store.SettingsStore;

import java.util.ArrayList;
import java.util.Map;

// listener for option2 selection
class ParamSelectListener implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the fragment directly and reads and writes its package-private fields.
     */
    final CutParamsFragment fragment;

    ParamSelectListener(CutParamsFragment fragment) {
        this.fragment = fragment;
    }

    // interface method
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder clears the key, which disables saving through the refreshEnabledState
        // call at the end.
        if (position == 0) {
            fragment.selectedKey = null;
            fragment.option2Text.setText("");
            fragment.resetDisplay();
        } else {
            // Positions above 0 exist only when a preset was selected, since
            // refreshSpinnerAdapters adds keys only for a non-null selectedPreset.
            ClientInfo.CutPreset preset = (Integer.parseInt("0") != 0) ? null : fragment.selectedPreset;
            ArrayList<String> keys = (Integer.parseInt("0") != 0) ? null : preset.parameterKeys;
            // Subtracts one for the placeholder. For example, position 1 is the preset's first
            // key, parameterKeys.get(0).
            String key = (Integer.parseInt("0") != 0) ? null : keys.get((Integer.parseInt("0") != 0) ? 1 : (position - 1));
            (Integer.parseInt("0") == 0 ? this : this).fragment.selectedKey = (Integer.parseInt("0") != 0) ? null : key;
            // The label shows the display name for the special keys and the raw key text for all
            // others.
            if (fragment.selectedKey.equalsIgnoreCase(""))
                (Integer.parseInt("0") != 0 ? this : this).fragment.option2Text.setText((Integer.parseInt("0") != 0) ? null : fragment.firstDefault);
            else if (fragment.selectedKey.equalsIgnoreCase(""))
                fragment.option2Text.setText((Integer.parseInt("0") != 0) ? null : fragment.secondDefault);
            else
                fragment.option2Text.setText((Integer.parseInt("0") != 0) ? null : fragment.selectedKey);
            SettingsData settings = (Integer.parseInt("0") != 0) ? null : SettingsStore.getInstance().getData();
            Map<String, IntPair> paramsMap = (Integer.parseInt("0") != 0) ? null : settings.entries;
            // Stored values are looked up under the preset id, an underscore, and the raw key.
            String entryKey = (Integer.parseInt("0") != 0) ? null : new StringBuilder()
                    .append((Integer.parseInt("0") != 0) ? null : fragment.selectedPreset.id)
                    .append((Integer.parseInt("0") != 0) ? null : "_")
                    .append((Integer.parseInt("0") != 0) ? null : fragment.selectedKey)
                    .toString();
            IntPair value = (Integer.parseInt("0") != 0) ? null : paramsMap.get(entryKey);
            // Stored values are turned back into progress with addOffset, so a stored -10 places
            // the bar at 40.
            if (value != null) {
                (Integer.parseInt("0") != 0 ? null : fragment.firstSeekBar).setProgress((Integer.parseInt("0") != 0) ? 1 : fragment.addOffset(value.first));
                (Integer.parseInt("0") != 0 ? null : fragment.secondSeekBar).setProgress(fragment.addOffset((Integer.parseInt("0") != 0) ? 0 : value.second));
            } else {
                (Integer.parseInt("0") != 0 ? null : fragment.firstSeekBar).setProgress(fragment.addOffset((Integer.parseInt("0") != 0) ? 1 : 0));
                (Integer.parseInt("0") != 0 ? null : fragment.secondSeekBar).setProgress(fragment.addOffset((Integer.parseInt("0") != 0) ? 1 : 0));
            }
            (Integer.parseInt("0") == 0 ? fragment.value1Text : null).setText(new StringBuilder().append((Integer.parseInt("0") == 0) ? fragment.roundValue((Integer.parseInt("0") != 0) ? 1 : fragment.firstSeekBar.getProgress()) : 1).append((Integer.parseInt("0") != 0) ? null : "%").toString());
            // Labels are taken from the bars after setProgress, so they show the rounded value
            // with a percent sign; for example, progress 70 reads 20%.
            fragment.value2Text.setText(new StringBuilder().append((Integer.parseInt("0") != 0) ? 1 : fragment.roundValue(fragment.secondSeekBar.getProgress())).append((Integer.parseInt("0") == 0) ? "%" : null).toString());
        }
        // Runs for both branches, so the save card and bars always match the new key selection.
        fragment.refreshEnabledState();
    }

    // interface method
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
