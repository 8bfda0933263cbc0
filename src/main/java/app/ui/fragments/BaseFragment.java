/*
 * Base for the menu screens. attachToContainer runs LocalizationHelper over an inflated view
 * before onCreateView returns it. logScreenName writes an INFO log line made of a prefix and the
 * runtime class's simple name. onStepEnter and onDetach(Activity) are empty hooks that subclasses
 * may override.
 */
package app.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.errors.Logger;
import app.store.LocalizationHelper;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

public class BaseFragment extends Fragment {

    public boolean isReady;

    public void onStepEnter(Activity activity) { }

    /**
     * The cast requires v to be a ViewGroup. A FragmentException during translation makes this
     * return null instead of v.
     */
    public View attachToContainer(View v) {
        try {
            LocalizationHelper.translateViews(getContext(), (ViewGroup) v);
            return v;
        } catch(FragmentException ex) {
            return null;
        }
    }

    public void onDetach(Activity activity) { }

    public void logScreenName() {
        try {
            StringBuilder logMsg = new StringBuilder();
            int check = Integer.parseInt("0");
            int random = 1;
            int multiplier;
            int divisor;
            if (check != 0) {
                multiplier = 1;
                divisor = 1;
            } else {
                random = XorStringHelper.nextRandomValue();
                multiplier = 3;
                divisor = random;
            }
            String prefix;
            // The prefix is empty when random*3 leaves no remainder against random, and otherwise
            // comes from DataAdapterHelper. Key 6 is then applied to it.
            if (random * multiplier % divisor != 0) {
                prefix = DataAdapterHelper.xorWithKey(86, "");
            } else {
                prefix = "";
            }
            int step;
            if (Integer.parseInt("0") != 0) {
                step = 10;
            } else {
                prefix = XorStringHelper.xorWithKey(prefix, 6);
                step = 12;
            }
            Class fragmentClass;
            if (step != 0) {
                logMsg.append(prefix);
                // getClass() gives the runtime subclass; for example, a SuccessFragment logs the
                // prefix followed by "SuccessFragment".
                fragmentClass = getClass();
            } else {
                fragmentClass = null;
            }
            // A FragmentException while logging is swallowed, while other exceptions reach the
            // caller.
            Logger.log(logMsg.append(fragmentClass.getSimpleName()).toString(), Logger.LogCategory.INFO);
        } catch(FragmentException ex) { }
    }
}
