/*
 * Handles the editor action of the message field. On the done action it clears the field's focus
 * and toggles the soft keyboard through the system input method service, reaching the field
 * through the fragment it was built with.
 */
package app.alviro.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

class KeyboardHideListener implements TextView.OnEditorActionListener {
    final AskForDesignFragment fragment;

    KeyboardHideListener(AskForDesignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other actions return false so the text view keeps its default handling; returning true
        // below marks the done action as consumed.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        if (Integer.parseInt("0") == 0) {
            fragment.messageText.clearFocus();
        }
        Activity activity = fragment.getActivity();
        int seed = DataAdapterHelper.getSeed();
        String serviceName = DataAdapterHelper.decode(5, seed * 5 % seed == 0 ? "" : XorStringHelper.decode("", 38));
        ((InputMethodManager) activity.getSystemService(serviceName)).toggleSoftInput(0, 0);
        return true;
    }
}
