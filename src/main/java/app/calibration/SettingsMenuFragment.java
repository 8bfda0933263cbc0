/*
 * Builds the settings list from MENU and MENU_TEXTS, one row per entry, and on a row tap swaps
 * that section's screen, made by createFragment, into the child frame. A section passed through
 * newInstance is opened once, on first creation, with no back stack entry. A tap adds a back stack
 * entry and makes this fragment the parent's primary navigation fragment, so back pops the child
 * screen before leaving the menu.
 */
package app.calibration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.information.LicenseFragment;
import app.settings.information.SettingsInfoFragment;
import app.store.LocalizationHelper;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

/**
 * The settings menu: lists the settings screens and shows the chosen one as its child (the screens
 * reach this menu as their parent fragment, e.g. to open the Bluetooth list or the licence).
 */
public class SettingsMenuFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener
{
    /**
     * BLUETOOTH and LICENSE have no row in MENU; they are reached only through open or
     * createFragment, e.g. from a child screen.
     */
    public enum Section { LANGUAGE, COMMUNICATION, BLUETOOTH, PLOTTER, KNIFE, MATT, CALIBRATION, CUT_PARAMS, INFORMATION, LICENSE }

    /** The entries of the list, in order. */
    static final Section[] MENU = { Section.LANGUAGE, Section.COMMUNICATION, Section.PLOTTER, Section.KNIFE,
            Section.MATT, Section.CALIBRATION, Section.CUT_PARAMS, Section.INFORMATION };
    /**
     * Matched to MENU by index, so MENU_TEXTS[i] labels MENU[i]; both arrays must keep the same
     * length and order, or rows get the wrong label or onCreateView throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] MENU_TEXTS = { R.string.settings_menu_language, R.string.settings_menu_communication,
            R.string.settings_menu_plotter, R.string.settings_menu_knife, R.string.settings_menu_matt,
            R.string.settings_menu_calibration, R.string.settings_menu_cut_parameters, R.string.settings_information };

    private static final String ARG_SECTION = "section";

    /** The menu opened at one screen (e.g. the More menu's information entry). */
    public static SettingsMenuFragment newInstance(Section section)
    {
        SettingsMenuFragment fragment = new SettingsMenuFragment();
        Bundle args = new Bundle();
        // The constant's name is stored and Section.valueOf turns it back in onCreateView, so
        // renaming a constant breaks arguments kept under the old name.
        args.putString(ARG_SECTION, section.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.menu_fragment_settings_01_menu, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        ArrayList<DeviceItem> items = new ArrayList<>();
        for (int i = 0; i < MENU.length; i++)
        {
            // Each row carries its section's name and the localized label, but the tap handler
            // picks the section by the row's position, not by this name.
            items.add(new DeviceItem(MENU[i].name(), "", LocalizationHelper.resolveResource(getContext(), MENU_TEXTS[i]), 0));
        }
        SettingsAdapter adapter = new SettingsAdapter(items, getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Only on first creation: after a restore the child fragment manager brings back the
        // screen that was shown, and opening the argument's section again would replace it.
        if (savedInstanceState == null && getArguments() != null && getArguments().getString(ARG_SECTION) != null)
        {
            open(Section.valueOf(getArguments().getString(ARG_SECTION)), false);
        }
        return super.attachToContainer(view);
    }

    /** Shows a settings screen over the list; with addToBackStack, back returns to what was shown before. */
    public void open(Section section, boolean addToBackStack)
    {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Replace keeps at most one settings screen in frame_settings.
        transaction.replace(R.id.frame_settings, createFragment(section));
        if (addToBackStack)
        {
            transaction.addToBackStack(null);
            // the back key pops this menu's screens first
            if (getParentFragmentManager().getPrimaryNavigationFragment() != this)
            {
                getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
            }
        }
        transaction.commit();
    }

    /**
     * Static, so other code can build a screen without this menu; LICENSE, and any section left
     * out of the switch, falls to the default LicenseFragment.
     */
    public static Fragment createFragment(Section section)
    {
        switch (section)
        {
            case LANGUAGE: return new LanguageSettingsFragment();
            case COMMUNICATION: return new CommunicationSettingsFragment();
            case BLUETOOTH: return new BluetoothSettingsFragment();
            case PLOTTER: return new PlotterSettingsFragment();
            case KNIFE: return new KnifeSettingsFragment();
            case MATT: return new MattSettingsFragment();
            case CALIBRATION: return new CalibrationFragment();
            case CUT_PARAMS: return new CutParamsFragment();
            case INFORMATION: return new SettingsInfoFragment();
            default: return new LicenseFragment();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item)
    {
        // Position indexes MENU directly, which holds because the rows were added in MENU order;
        // e.g. position 2 opens PLOTTER.
        open(MENU[position], true);
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item)
    {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
