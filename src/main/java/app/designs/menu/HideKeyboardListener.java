/*
 * Ends editing of the message field when the keyboard's Done action fires. ReportErrorFragment
 * installs it on messageField, and on Done it clears that field's focus and toggles the soft
 * keyboard.
 */
package app.designs.menu;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.midera.cutanduse.activities.XorStringHelper;

// ----- listener for setting hide keyboard for TextView ----- //
class HideKeyboardListener implements TextView.OnEditorActionListener {

    final ReportErrorFragment fragment;

    // constructor
    HideKeyboardListener(ReportErrorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done is consumed. Returning false for any other action leaves it to the TextView's
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.messageField.clearFocus();
            InputMethodManager mgr = (InputMethodManager) this.fragment.getActivity().getSystemService(XorStringHelper.decode("", 1037));
            mgr.toggleSoftInput(0, 0);
            return true;
        }
        return false;
    }
}
