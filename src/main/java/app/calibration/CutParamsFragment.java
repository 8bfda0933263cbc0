/*
 * Lets the user pick a cut preset and one of its parameter keys, adjust two values with seek bars,
 * and save them into the settings store. The first spinner lists the presets from the session's
 * client info. The second lists the keys of whichever preset PresetSelectListener stored in
 * selectedPreset. ParamSelectListener sets selectedKey and loads any stored values into the bars.
 * The save card, once confirmed in a dialog, writes the two rounded values as an IntPair into
 * SettingsData.entries and persists the store.
 */
package app.calibration;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.dialogs.ConfirmDialog;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.store.IntPair;
import app.store.LocalizationHelper;
import app.store.SettingsData;
import app.store.SettingsStore;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.components.CustomSeekBar;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;
import java.util.Map;

public class CutParamsFragment extends BaseFragment {

    // gui
    CustomSeekBar firstSeekBar;
    /**
     * Both bars work in raw progress units; roundValue and addOffset convert between progress and
     * the stored value, which is progress minus 50.
     */
    CustomSeekBar secondSeekBar;
    TextView option1Text;
    TextView option2Text;
    /**
     * Labels showing the rounded value of each bar; resetDisplay clears them and the seek
     * listeners rewrite them on every progress change.
     */
    TextView value1Text, value2Text;
    private CardView saveCard, option1Card, option2Card;
    private Spinner option1Spinner, option2Spinner;
    // selectable model categories
    private ArrayList<String> option1Items = null;
    /**
     * Each item list starts with an empty placeholder at index 0, so spinner position p maps to
     * list element p - 1 in the preset or key list.
     */
    private ArrayList<String> option2Items = null;
    // display names for the special parameter keys (set in the constructor)
    String firstDefault;
    /**
     * Used both in the second spinner's items and in option2Text when a special key is chosen, so
     * the two places show the same name.
     */
    String secondDefault;
    // selected parameter option
    ClientInfo.CutPreset selectedPreset = null;
    /**
     * Raw key from the preset's parameterKeys, not its display name; it is null whenever the
     * placeholder is selected.
     */
    String selectedKey = null;

    /**
     * Computes the two display names once, through XorStringHelper and DataAdapterHelper; which
     * string is passed depends on the seed returned by each helper.
     */
    public CutParamsFragment() {
        int seed = XorStringHelper.seed();
        firstDefault = XorStringHelper.xorWithKey((seed * 4 % seed == 0) ? "" : DataAdapterHelper.decode(20, ""), 0x0601);
        int secondSeed = XorStringHelper.seed();
        secondDefault = XorStringHelper.xorWithKey((secondSeed * 5 % secondSeed != 0) ? DataAdapterHelper.decode(30, "") : "", 0x0006);
    }

    // every parameter selection change enables appropriate components
    final void refreshEnabledState() {
        // save button
        if ((selectedPreset != null) && (selectedKey != null) && (!selectedKey.equalsIgnoreCase(""))) {
            // The save card's colour reflects whether saving is possible: one colour for the
            // enabled state here, another in the else branch.
            int key = (Integer.parseInt("0") != 0) ? 1 : -22;
            int seed = DataAdapterHelper.seed();
            saveCard.setCardBackgroundColor(Color.parseColor(DataAdapterHelper.decode(key, (seed * 5 % seed != 0) ? DataAdapterHelper.decode(103, "") : "")));
            // Saving and adjusting are allowed only when both a preset and a non-empty key are
            // selected; otherwise the bars are locked so values cannot drift without a target.
            saveCard.setEnabled(true);
            firstSeekBar.setEnabled(true);
            secondSeekBar.setEnabled(true);
        } else {
            int key = (Integer.parseInt("0") != 0) ? 1 : 116;
            int seed = DataAdapterHelper.seed();
            saveCard.setCardBackgroundColor(Color.parseColor(DataAdapterHelper.decode(key, (seed * 5 % seed != 0) ? DataAdapterHelper.decode(11, "") : "")));
            saveCard.setEnabled(false);
            firstSeekBar.setEnabled(false);
            secondSeekBar.setEnabled(false);
        }
    }

    // reloads spinner content: 0 both, 1 the first, 2 the second
    void refreshSpinnerAdapters(int which) {
        // Presets are read fresh from the session on every call, so a changed client info shows up
        // the next time the adapters are rebuilt.
        ClientInfo info = AppSession.getInstance().clientInfo;
        // 1st level
        ArrayList<ClientInfo.CutPreset> presets = (Integer.parseInt("0") != 0) ? null : info.getCutPresets();
        ArrayList<String> presetNames = new ArrayList<>();
        // The leading empty entry is the "nothing selected" placeholder that the selection
        // listeners treat as position 0.
        presetNames.add("");
        if ((which == 0) || (which == 1)) {
            for (ClientInfo.CutPreset preset : presets) {
                presetNames.add(preset.name);
            }
            // Replaces the list reference instead of mutating it, so the previous adapter keeps
            // its own data.
            option1Items = presetNames;
            ArrayAdapter<String> adapter = (Integer.parseInt("0") != 0) ? null : new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, option1Items);
            option1Spinner.setAdapter(adapter);
        }
        // 2nd level
        ArrayList<String> keyNames = new ArrayList<>();
        keyNames.add("");
        if ((which == 0) || (which == 2)) {
            // Depends on selectedPreset already being set; with no preset the key spinner gets
            // only the placeholder, which leaves saving disabled.
            ClientInfo.CutPreset preset = selectedPreset;
            if (preset != null) {
                for (String rawKey : preset.parameterKeys) {
                    String value = rawKey;
                    // Keys matching the special case are shown under their configured display
                    // name; all other keys are shown as they are.
                    if (rawKey.equalsIgnoreCase(""))
                        value = firstDefault;
                    else if (rawKey.equalsIgnoreCase(""))
                        value = secondDefault;
                    keyNames.add(value);
                }
            }
            option2Items = keyNames;
            ArrayAdapter<String> adapter = (Integer.parseInt("0") == 0) ? new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, option2Items) : null;
            option2Spinner.setAdapter(adapter);
        }
    }

    // every parameter selection change resets seekbar positions and values
    final void resetDisplay() {
        // Progress 50 is addOffset(0), the position whose rounded value is 0, so a reset bar means
        // a value of zero.
        firstSeekBar.setProgress((Integer.parseInt("0") == 0) ? addOffset(0) : 1);
        secondSeekBar.setProgress((Integer.parseInt("0") == 0) ? addOffset(0) : 1);
        (Integer.parseInt("0") == 0 ? value1Text : null).setText("");
        value2Text.setText("");
    }

    // seek bar changes reflected in label
    private SeekBar.OnSeekBarChangeListener listener1 = new SeekBar.OnSeekBarChangeListener() {
        // Fires for both user drags and programmatic setProgress calls, so loading stored values
        // also updates the label.
        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean isUser) {
            // Shows the rounded value, not the raw progress. For example, progress 57 displays 0
            // and progress 73 displays 20.
            value1Text.setText((Integer.parseInt("0") == 0) ? new StringBuilder().append(roundValue((Integer.parseInt("0") == 0) ? value : 1)).append("").toString() : null);
            // Re-checks the enabled state on every change, which keeps the save card's colour in
            // step with the selection.
            CutParamsFragment.this.refreshEnabledState();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Same behaviour as listener1, but for the second bar and its label.
     */
    private SeekBar.OnSeekBarChangeListener listener2 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean isUser) {
            value2Text.setText((Integer.parseInt("0") == 0) ? new StringBuilder().append(roundValue((Integer.parseInt("0") == 0) ? value : 1)).append("").toString() : null);
            CutParamsFragment.this.refreshEnabledState();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // rounds down to a multiple of 10, offset by -50
    int roundValue(int progress) {
        // Truncates to the lower multiple of 10, then subtracts the 50 offset. For example,
        // progress 73 gives 70 - 50 = 20, and progress 49 gives 40 - 50 = -10.
        return ((Integer.parseInt("0") == 0) ? ((progress / 10) * 10) : (progress * 10)) - 50;
    }

    // +50
    int addOffset(int value) {
        // Inverse of roundValue for multiples of 10. For example, a stored 20 gives progress 70,
        // which rounds back to 20.
        return value + 50;
    }

    /**
     * Must run before refreshSpinnerAdapters, because that method sets adapters on the spinners
     * assigned here.
     */
    private void bindViews(View inflated) {
        option1Text = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.option1_text) : null;
        option1Card = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.card_option1_layout) : null;
        option1Spinner = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.spinner1) : null;
        option2Text = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.option2_text) : null;
        option2Card = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.card_option2_layout) : null;
        option2Spinner = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.spinner2) : null;
        option1Spinner.setOnItemSelectedListener((Integer.parseInt("0") == 0) ? new PresetSelectListener(this) : null);
        option2Spinner.setOnItemSelectedListener((Integer.parseInt("0") == 0) ? new ParamSelectListener(this) : null);
        (Integer.parseInt("0") == 0 ? option1Card : null).setOnClickListener((v) -> {
            // A card tap opens the spinner only after an adapter exists, so tapping before the
            // lists are loaded does nothing.
            if (option1Spinner.getAdapter() != null)
                option1Spinner.performClick();
        });
        option2Card.setOnClickListener((v) -> {
            if (option2Spinner.getAdapter() != null)
                option2Spinner.performClick();
        });
    }

    /**
     * Builds the view in this order: bind the spinners, bind the labels and bars, wire the save
     * action, then fill both spinners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here; attachToContainer at the end handles placement.
        View inflated = inflater.inflate(R.layout.menu_fragment_settings_09_cutparameters, container, (Integer.parseInt("0") != 0) ? false : false);
        (Integer.parseInt("0") != 0 ? null : this).bindViews(inflated);
        (Integer.parseInt("0") == 0 ? this : null).value1Text = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.text1) : null;
        value2Text = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.text2) : null;
        firstSeekBar = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.customSeekBar1) : null;
        // Bars start disabled and stay so until refreshEnabledState sees a complete selection.
        firstSeekBar.setOnSeekBarChangeListener((Integer.parseInt("0") == 0) ? listener1 : null);
        (Integer.parseInt("0") == 0 ? firstSeekBar : null).setEnabled((Integer.parseInt("0") == 0) ? false : false);
        secondSeekBar = (Integer.parseInt("0") == 0) ? inflated.findViewById(R.id.customSeekBar2) : null;
        secondSeekBar.setOnSeekBarChangeListener((Integer.parseInt("0") == 0) ? listener2 : null);
        (Integer.parseInt("0") != 0 ? null : secondSeekBar).setEnabled((Integer.parseInt("0") != 0) ? false : false);
        // Saving asks for confirmation first; the dialog is not cancelable, so only its two
        // buttons close it.
        saveCard = (Integer.parseInt("0") != 0) ? null : inflated.findViewById(R.id.card_btn_save);
        (Integer.parseInt("0") != 0 ? null : saveCard).setOnClickListener(((Integer.parseInt("0") == 0) ? v -> {
            try {
                ConfirmDialog dialog = (Integer.parseInt("0") != 0) ? null : new ConfirmDialog();
                (Integer.parseInt("0") != 0 ? null : dialog).setMessage(LocalizationHelper.resolveResource(getContext(), R.string.text_adjust_accept));
                (Integer.parseInt("0") != 0 ? null : dialog).setButtons(ConfirmDialog.DialogButton.BOTH);
                (Integer.parseInt("0") != 0 ? null : dialog).setCancelText(LocalizationHelper.resolveResource(getContext(), R.string.button_cancel));
                (Integer.parseInt("0") != 0 ? null : dialog).setConfirmText(LocalizationHelper.resolveResource(getContext(), R.string.button_save));
                (Integer.parseInt("0") != 0 ? null : dialog).setOnCancel(() -> {
                    // Cancel only closes the dialog and leaves the bars and the stored settings
                    // unchanged.
                    dialog.dismiss();
                });
                (Integer.parseInt("0") == 0 ? dialog : null).setOnConfirm(() -> {
                    try {
                        // The values saved are the rounded ones, identical to what the labels
                        // show, not the raw progress.
                        int value1 = (Integer.parseInt("0") == 0) ? roundValue((Integer.parseInt("0") == 0) ? firstSeekBar.getProgress() : 1) : 1;
                        int value2 = (Integer.parseInt("0") == 0) ? roundValue((Integer.parseInt("0") == 0) ? secondSeekBar.getProgress() : 1) : 1;
                        SettingsData settings = SettingsStore.getInstance().getData();
                        Map<String, IntPair> paramsMap = (Integer.parseInt("0") != 0) ? null : settings.entries;
                        // The entry key is the preset id followed directly by the raw selectedKey,
                        // so selectedPreset and selectedKey must both be non-null here.
                        String key = (Integer.parseInt("0") != 0) ? null : new StringBuilder()
                                .append((Integer.parseInt("0") != 0) ? 1 : selectedPreset.id)
                                .append("")
                                .append((Integer.parseInt("0") != 0) ? null : selectedKey)
                                .toString();
                        IntPair value = (Integer.parseInt("0") != 0) ? null : new IntPair(value1, value2);
                        (Integer.parseInt("0") != 0 ? null : paramsMap).put(key, value);
                        // The store is persisted right after the map is updated, so the change
                        // survives even if the fragment is closed.
                        SettingsStore store = (Integer.parseInt("0") != 0) ? null : SettingsStore.getInstance();
                        (Integer.parseInt("0") != 0 ? null : store).save(getContext());
                        CardView card = (Integer.parseInt("0") != 0) ? null : saveCard;
                        int seed = (Integer.parseInt("0") == 0) ? DataAdapterHelper.seed() : 1;
                        // After a save the card switches colour and is disabled until the next
                        // selection or bar change calls refreshEnabledState again.
                        card.setCardBackgroundColor(Color.parseColor(DataAdapterHelper.decode((Integer.parseInt("0") != 0) ? 1 : (1024 / 182), (seed * 3 % seed == 0) ? "" : XorStringHelper.xorWithKey("", 25))));
                        (Integer.parseInt("0") != 0 ? null : saveCard).setEnabled(false);
                        (Integer.parseInt("0") != 0 ? null : dialog).dismiss();
                    } catch (SettingsFaultException ex) {
                    }
                });
                (Integer.parseInt("0") != 0 ? null : dialog).setCancelable(false);
                // The dialog is shown through the child fragment manager, which ties its lifetime
                // to this fragment.
                int seed = DataAdapterHelper.seed();
                (Integer.parseInt("0") == 0 ? dialog : null).show(getChildFragmentManager(), DataAdapterHelper.decode(32, (seed * 4 % seed == 0) ? "" : XorStringHelper.xorWithKey("", 15)));
            } catch (SettingsFaultException ex) {
            }
        } : null));
        (Integer.parseInt("0") != 0 ? null : this).refreshSpinnerAdapters((Integer.parseInt("0") != 0) ? 0 : 0);
        // Both spinners are filled just before returning, since selectedPreset is still null and
        // the second list holds only its placeholder.
        return super.attachToContainer(inflated);
    }

    @Override
    public void onResume() {
        // No refresh happens on resume; the lists are built only in onCreateView and after preset
        // changes.
        super.onResume();
    }

}
