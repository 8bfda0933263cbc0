/*
 * Shows a three-slot language picker (previous, current, next) over the entries of a string array
 * resource, where each entry carries a flag key and a label separated by '_'. The entry list and
 * the selected index are static, so every instance and the static prefix getter share them.
 * Construction inflates the layout, loads the entries and picks a starting entry; each selection
 * change then redraws all three slots through updateViews. Vertical drags on the view step the
 * selection one entry at a time, and each redraw hands the centre entry's key to
 * LocalizationHelper as the pending file.
 */
package com.midera.cutanduse.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calibration.LanguageSettingsFragment;
import app.store.LocalizationHelper;

import com.midera.cutanduse.activities.XorStringHelper;
import com.plotter.pea.lamelplotterapp.R;

public class LanguageView extends FrameLayout implements View.OnTouchListener {
    private static String[] languages;
    private static int selectedIndex = -1;

    private LinearLayout previousLayout, currentLayout, nextLayout;
    private ImageView previousImage, currentImage, nextImage;
    private TextView previousText, currentText, nextText;

    private float lastX, lastY;
    private float totalDx, totalDy;

    public LanguageView(Context context) {
        super(context);
        initViews();
    }

    public LanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LanguageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public LanguageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_languages, this);

        previousLayout = findViewById(R.id.lang1_layout);
        previousImage = findViewById(R.id.lang1_image);
        previousText = findViewById(R.id.lang1_text);

        currentLayout = findViewById(R.id.lang2_layout);
        currentImage = findViewById(R.id.lang2_image);
        currentText = findViewById(R.id.lang2_text);

        nextLayout = findViewById(R.id.lang3_layout);
        nextImage = findViewById(R.id.lang3_image);
        nextText = findViewById(R.id.lang3_text);

        // Reloaded on every construction, replacing the shared array that other instances and
        // getSelectedLocalePrefix read.
        languages = getResources().getStringArray(R.array.settings_country_arrays);
        for (int i = 0; i < languages.length; i++) {
            String language = languages[i];
            int check = XorStringHelper.checkValue();
            // The comparison target comes from XorStringHelper; the first entry that matches it,
            // ignoring case, becomes the starting selection.
            if (language.equalsIgnoreCase(XorStringHelper.xorWithKey(check * 4 % check == 0 ? "ldTIcicybz" : XorStringHelper.xorWithKey("\ud86d\ude16", 80), 9))) {
                selectedIndex = i;
                break;
            }
        }
        // Because selectedIndex is static, an instance that finds no match keeps the index left by
        // an earlier instance and falls back to 0 only when none was ever set.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }

        updateViews();

        // The view handles its own touches, so dragging anywhere on it moves the selection.
        setOnTouchListener(this);
    }

    // Entries are split at '_': the part before selects the flag, the part after is shown as text
    private void updateViews() {
        if (languages == null || selectedIndex == -1) {
            previousLayout.setVisibility(GONE);
            currentLayout.setVisibility(GONE);
            nextLayout.setVisibility(GONE);
            return;
        }

        int previousIndex = selectedIndex - 1;
        // INVISIBLE rather than GONE keeps the empty slot's space, so the centre entry stays in
        // place at the first entry.
        if (previousIndex == -1) {
            previousLayout.setVisibility(INVISIBLE);
        } else {
            String languageString = languages[previousIndex];
            int index = languageString.indexOf('_');
            if (index != -1) {
                String value = languageString.substring(0, index);
                previousImage.setImageResource(LanguageSettingsFragment.getFlagResource(value));
                previousText.setText(languageString.substring(index + 1));
            } else {
                // An entry without '_' gets no flag and empty text instead of an exception from
                // substring.
                previousImage.setImageResource(0);
                previousText.setText("");
            }
            previousLayout.setVisibility(VISIBLE);
        }

        String languageString = languages[selectedIndex];
        int index = languageString.indexOf('_');
        if (index != -1) {
            String value = languageString.substring(0, index);
            currentImage.setImageResource(LanguageSettingsFragment.getFlagResource(value));
            currentText.setText(languageString.substring(index + 1));
            // Only the centre slot records the pending localization file, so each selection change
            // updates it; an entry without '_' leaves the previous value in place.
            LocalizationHelper.setPendingFile(value);
        } else {
            currentImage.setImageResource(0);
            currentText.setText("");
        }

        int nextIndex = selectedIndex + 1;
        // With five entries and selectedIndex 4, nextIndex is 5, which is past the last index 4,
        // so the right slot is hidden.
        if (nextIndex > languages.length - 1) {
            nextLayout.setVisibility(INVISIBLE);
        } else {
            languageString = languages[nextIndex];
            index = languageString.indexOf('_');
            if (index != -1) {
                String value = languageString.substring(0, index);
                nextImage.setImageResource(LanguageSettingsFragment.getFlagResource(value));
                nextText.setText(languageString.substring(index + 1));
            } else {
                nextImage.setImageResource(0);
                nextText.setText("");
            }

            nextLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the text before '_' in the selected entry, so "ab_Label" yields "ab"; it returns
     * null if no view has loaded the entries yet or the entry has no '_'.
     */
    public static String getSelectedLocalePrefix() {
        if (languages != null && selectedIndex != -1) {
            String languageString = languages[selectedIndex];
            int index = languageString.indexOf('_');
            if (index != -1) {
                return languageString.substring(0, index);
            }
        }
        return null;
    }

    /**
     * Stops at the first entry without wrapping, but still redraws the slots.
     */
    public void selectPrevious() {
        if (languages != null) {
            if (selectedIndex > 0) {
                selectedIndex--;
            }
            updateViews();
        }
    }

    /**
     * Stops at the last entry without wrapping, but still redraws the slots.
     */
    public void selectNext() {
        if (languages != null) {
            if (selectedIndex < languages.length-1) {
                selectedIndex++;
            }
            updateViews();
        }
    }

    /**
     * Returning true consumes the touch-down event, so the view keeps receiving the move events
     * that drive the selection.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Drag deltas are mirrored depending on which half of the view is touched
            float dx = x - lastX;
            // The height is halved with integer division before the comparison.
            if (y > (getHeight() / 2)) {
                dx *= -1;
            }

            // Flipping dy on the left half means a downward drag on the right and an upward drag
            // on the left both count as positive, and both step forward.
            float dy = y - lastY;
            if (x < (getWidth() / 2)) {
                dy *= -1;
            }

            totalDx += dx;
            totalDy += dy;

            // Movement accumulates until it crosses 50 pixels; for example, moves of 30 and 25 sum
            // to 55, which calls selectNext and resets the total. totalDy is not cleared when a
            // new touch starts, so an unfinished amount carries over into the next gesture.
            if (totalDy > 50) {
                selectNext();
                totalDy = 0;
            }
            if (totalDy < -50) {
                selectPrevious();
                totalDy = 0;
            }
        }

        // Updated on every event, including touch-down, so the first move is measured from where
        // the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }
}
