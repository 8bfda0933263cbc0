/*
 * Handles selection in the first spinner. It stores the chosen preset, or null for the
 * placeholder, and always clears the key choice by rebuilding the second spinner. It then resets
 * the bars and re-evaluates the enabled state, which stays disabled until a key is picked.
 */
package app.calibration;

import android.view.View;
import android.widget.AdapterView;

import app.entries.AppSession;
import app.entries.ClientInfo;

import java.util.ArrayList;

// listener for option1 selection
class PresetSelectListener implements AdapterView.OnItemSelectedListener {

    final CutParamsFragment fragment;

    PresetSelectListener(CutParamsFragment fragment) {
        this.fragment = fragment;
    }

    // interface method
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clearing selectedKey as well keeps a key from the previous preset from being saved under
        // no preset.
        if (position == 0) {
            fragment.selectedPreset = (Integer.parseInt("0") != 0) ? null : null;
            fragment.selectedKey = null;
            fragment.option1Text.setText("");
        } else {
            ArrayList<ClientInfo.CutPreset> presets = (Integer.parseInt("0") != 0) ? null : AppSession.getInstance().clientInfo.getCutPresets();
            // Position minus one skips the placeholder. selectedPreset must be set before
            // refreshSpinnerAdapters(2) below, because that call builds the key list from it.
            fragment.selectedPreset = (Integer.parseInt("0") != 0) ? null : presets.get((Integer.parseInt("0") != 0) ? 1 : (position - 1));
            fragment.option1Text.setText(fragment.selectedPreset.name);
        }
        (Integer.parseInt("0") != 0 ? this : this).fragment.refreshSpinnerAdapters((Integer.parseInt("0") != 0) ? 0 : 2);
        (Integer.parseInt("0") == 0 ? this : this).fragment.resetDisplay();
        (Integer.parseInt("0") == 0 ? this : this).fragment.refreshEnabledState();
    }

    // interface method
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
