package app.main.core.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.alviro.ui.ReportSection;
import app.base.VideoInstructionsFragment;
import app.calibration.SettingsMenuFragment;
import app.menu.update.UpdateMenuFragment;
import app.report.details.ReportsCallback;
import app.statistics.StatisticsFragment;
import app.ui.fragments.BaseFragment;
import app.ui.menu.MoreMenuFragment;
import app.ui.warranty.WarrantyCutFragment;

import com.plotter.pea.lamelplotterapp.R;

import org.json.JSONObject;

/**
 * Host of the More menu: shows the menu list in its frame and
 * each entry's screen over it; the screens reach it as their parent fragment.
 */
public class MenuFragment extends BaseFragment {

    /** The screens of the More menu, in the order of its entries. */
    public enum Screen { VIDEO_TUTORIAL, UPDATE, SUPPORT, STATISTICS, DESIGN_REQUEST, BUG_REPORTS, SETTINGS, WARRANTY_CUT, INFORMATION }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.attachToContainer(inflater.inflate(R.layout.menu_fragment_more, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new MoreMenuFragment(), false);
        }
    }

    /** Shows the fragment in the menu's frame; with addToBackStack, back returns to what was shown. */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        // the support contact has no screen of its own
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_more, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public Fragment createFragment(Screen screen) {
        switch (screen) {
            case VIDEO_TUTORIAL:
                return new VideoInstructionsFragment();
            case UPDATE:
                return new UpdateMenuFragment();
            case STATISTICS:
                return new StatisticsFragment();
            case DESIGN_REQUEST:
                return new ReportSection();
            case BUG_REPORTS:
                return new ReportsCallback();
            case SETTINGS:
                return new SettingsMenuFragment();
            case WARRANTY_CUT:
                return new WarrantyCutFragment();
            case INFORMATION:
                return SettingsMenuFragment.newInstance(SettingsMenuFragment.Section.INFORMATION);
            default:
                return null;
        }
    }

    /** The position of the screen's entry in the menu. */
    public int indexOf(Screen screen) {
        return screen.ordinal();
    }

    /** Opens the screen of the entry at the position, once its data has arrived. */
    public void refreshItem(int index, boolean addToBackStack) {
        showFragment(createFragment(Screen.values()[index]), addToBackStack);
    }

    /** A server reply while the menu is shown: the shown screen is drawn again from the session. */
    public void onServerResponse(String tag, JSONObject response) {
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.frame_more);
        if (shown != null) {
            getChildFragmentManager().beginTransaction().detach(shown).attach(shown).commit();
        }
    }
}
