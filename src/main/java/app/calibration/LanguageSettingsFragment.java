/*
 * Lists the app's languages with flag icons and applies the one the user picks. getCountryNames
 * supplies entries in the form code_name, taken from LocalizationHelper or, failing that, from a
 * resource array. onCreateView splits each entry at its first underscore, looks up the flag with
 * getFlagResource and preselects the saved language. onItemClick sets, saves and loads the chosen
 * code and then refreshes this fragment. SettingsFailureException is caught and ignored in each
 * helper that wraps AppUtils, and in onAttach.
 */
package app.calibration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.BaseFragment;
import app.util.AppUtils;
import app.store.LocalizationHelper;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;
import java.util.Arrays;

public class LanguageSettingsFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener
{
    /**
     * Kept as fields so the click handler and the adapter work on the rows built in onCreateView.
     */
    SettingsAdapter adapter;
    ArrayList<DeviceItem> countryItems;

    /**
     * Returns null on failure; equalsIgnoreCase against null is false, so in that case no row is
     * preselected.
     */
    private String getSavedLanguage()
    {
        try
        {
            return AppUtils.getLanguageCode(getContext());
        }
        catch (SettingsFailureException e)
        {
            return null;
        }
    }

    /**
     * A failure is ignored, so the language chosen in the UI may not be persisted.
     */
    private void commitSettings()
    {
        try
        {
            AppUtils.saveCurrentLanguage(getContext());
        }
        catch (SettingsFailureException e)
        {

        }
    }

    // Maps a language code to its flag icon, or 0 when none matches.
    public static int getFlagResource(String countryLang)
    {
        // Tests a fixed series of twelve codes and returns on the first match. Each test fetches a
        // fresh seed before decoding its code. countryLang must not be null, because equals is
        // called on it.
        int seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 3 % seed != 0 ? DataAdapterHelper.decode(120, "") : "", 1419)))
        {
            return R.drawable.icon_flag_poland;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 3 % seed != 0 ? DataAdapterHelper.decode(31, "") : "", 164)))
        {
            return R.drawable.icon_flag_england;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 4 % seed != 0 ? XorStringHelper.decode("", 42) : "", 86)))
        {
            return R.drawable.icon_flag_russia;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 2 % seed != 0 ? DataAdapterHelper.decode(78, "") : "", 5)))
        {
            return R.drawable.icon_flag_spain;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 3 % seed != 0 ? XorStringHelper.decode("", 66) : "", 140)))
        {
            return R.drawable.icon_flag_portugal;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(41, ""), 88)))
        {
            return R.drawable.icon_flag_italy;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 3 % seed != 0 ? DataAdapterHelper.decode(113, "") : "", -105)))
        {
            return R.drawable.icon_flag_germany;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 5 % seed == 0 ? "" : DataAdapterHelper.decode(42, ""), -69)))
        {
            return R.drawable.icon_flag_israel;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 2 % seed == 0 ? "" : XorStringHelper.decode("", 77), 101)))
        {
            return R.drawable.icon_flag_japan;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 2 % seed != 0 ? DataAdapterHelper.decode(26, "") : "", 127)))
        {
            return R.drawable.icon_flag_romania;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 2 % seed != 0 ? DataAdapterHelper.decode(96, "") : "", 185)))
        {
            return R.drawable.icon_flag_france;
        }
        seed = XorStringHelper.getSeed();
        if(countryLang.equals(XorStringHelper.decode(seed * 3 % seed == 0 ? "" : DataAdapterHelper.decode(84, ""), 5)))
        {
            return R.drawable.icon_flag_czech;
        }
        // 0 means "no flag" and is passed into DeviceItem unchanged for languages with no match.
        return 0;
    }

    /**
     * The exception is swallowed, so onItemClick goes on to commit and load even if setting the
     * locale failed.
     */
    private void saveLanguage(String languageCode)
    {
        try
        {
            AppUtils.setAppLocale(getContext(), languageCode);
        }
        catch (SettingsFailureException e)
        {

        }
	}

    /**
     * Each returned entry is expected as code_name; entries without an underscore are skipped by
     * both callers.
     */
    public String[] getCountryNames()
    {
        String[] strings;

        int seed = XorStringHelper.getSeed();
        String countryList = LocalizationHelper.lookup(XorStringHelper.decode(seed * 4 % seed == 0 ? "" : XorStringHelper.decode("", 83), 5));
        // A null lookup result falls back to the bundled R.array.settings_country_arrays.
        if(countryList != null)
        {
            strings = Arrays.asList(countryList.split("")).toArray(new String[0]);
        }
        else
        {
            strings = getResources().getStringArray(R.array.settings_country_arrays);
        }
        return strings;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View linearView = inflater.inflate(R.layout.menu_fragment_settings_02_language, container, false);

        RecyclerView recyclerView = linearView.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));
		countryItems = new ArrayList<>();
		adapter = new SettingsAdapter(countryItems, getActivity());
        adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);

        // Splits at the first underscore only, for example "ab_Some_Name" gives the code "ab" and
        // the label "Some_Name"; an entry without an underscore gets no row.
        for(String countryEntry : getCountryNames())
        {
            int underscoreIdx = countryEntry.indexOf('_');
            if(underscoreIdx != -1)
            {
                String countryLang = countryEntry.substring(0, underscoreIdx);
                String countryName = countryEntry.substring(underscoreIdx + 1);
                int seed = XorStringHelper.getSeed();
                DeviceItem countryItem = new DeviceItem(XorStringHelper.decode(seed * 2 % seed != 0 ? DataAdapterHelper.decode(61, "") : "", -85), "", countryName, getFlagResource(countryLang));
                // getSavedLanguage is called once per entry, and the comparison ignores case, so
                // "AB" matches a saved "ab".
                if (countryLang.equalsIgnoreCase(getSavedLanguage()))
                {
                    countryItem.setSelected(true);
                }
                countryItems.add(countryItem);
            }
        }

        return super.attachToContainer(linearView);
	}

    @Override
    public void onAttach(Context context)
    {
        // Ignores a SettingsFailureException thrown while attaching, so the fragment still goes on
        // to create its view.
        try
        {
            super.onAttach(context);
        }
        catch (SettingsFailureException e)
        {

        }
    }

    @Override
    public void onItemClick(View view, int position, Object item)
    {
        // Fetches the entries again and indexes them by the clicked position. This lines up with
        // the rows only while every entry has an underscore, since entries without one get no row
        // and would shift the positions.
        String[] countryEntries = getCountryNames();
        String countryEntry = countryEntries[position];

        int underscoreIdx = countryEntry.indexOf('_');
        if(underscoreIdx != -1)
        {
            String countryLang = countryEntry.substring(0, underscoreIdx);
            // Order matters: the locale is set and saved before the code is read back from
            // AppUtils for loading, and the fragment is refreshed last.
            saveLanguage(countryLang);
            commitSettings();
            LocalizationHelper.loadWithProgress(getActivity(), AppUtils.getLanguageCode(getContext()));
            AppUtils.refreshFragment(getParentFragmentManager(), this);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item)
    {
        // Long clicks are not consumed, so the language list gives them no action of its own.
        return false;
    }
}
