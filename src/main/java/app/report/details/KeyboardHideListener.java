/*
 * Closes the soft keyboard when the user presses Done in the report message field, first taking
 * the field out of focus; every other editor action is left to the default handling.
 */
package app.report.details;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.midera.cutanduse.activities.XorStringHelper;

class KeyboardHideListener implements TextView.OnEditorActionListener {
    final ReportAddFragment fragment;

    KeyboardHideListener(ReportAddFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            fragment.messageText.clearFocus();

            InputMethodManager inputManager = (InputMethodManager)
                    fragment.getActivity().getSystemService(XorStringHelper.decode("", 150));

            // toggleSoftInput flips the keyboard's state, so this hides it on the basis that the
            // keyboard is open while Done is being pressed.
            inputManager.toggleSoftInput(0, 0);

            // Returning true marks Done as consumed; the false below lets the system handle other
            // actions as usual.
            return true;
        }

        return false;
    }
}
