/*
 * Shows a "More" menu as a vertical list of rows and handles taps on them. A tap either opens a
 * child screen of the parent MenuFragment or queues a request on ApiClient. onCreateView builds
 * the RecyclerView and its adapter over a shared items list, then populateMenu fills that list and
 * restores the last scroll position. The vertical offset is kept both in the scrollOffset field
 * and in the AppSession singleton, so it outlives a rebuilt view. Row keys are produced at runtime
 * by XorStringHelper, and onItemClick tells rows apart by comparing the clicked key, ignoring
 * case, against strings also produced there.
 */
package app.ui.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.RequestQueue;
import app.main.core.ui.menu.MenuFragment;
import app.store.LocalizationHelper;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

/**
 * Registered as the adapter's click listener in onCreateView, so both callbacks below receive taps
 * on this list's rows.
 */
public class MoreMenuFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener
{
    /**
     * Kept as a field because the delayed restore in populateMenu scrolls it after onCreateView
     * has returned.
     */
    RecyclerView recyclerView;
    SettingsAdapter adapter;

    /**
     * The same list instance is handed to SettingsAdapter, so populateMenu edits it in place and
     * then notifies the adapter; replacing the reference would leave the adapter showing the old
     * list.
     */
    ArrayList<DeviceItem> items;

    /**
     * Runs on every return to this fragment, so the title bar is reset each time; the host
     * activity must be an ActivityTop_v3 or the cast throws ClassCastException.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        ((ActivityTop_v3) getActivity()).setTitleBar(
                LocalizationHelper.resolveResource(getContext(), R.string.menu_more),
                "",
                false
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.menu_fragment_more_2_options, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Tells RecyclerView that its own size does not depend on the adapter contents, so it can
        // skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        // a new list starts at the top; the restore below scrolls it to the kept offset
        scrollOffset = 0;

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // dy is positive when scrolling down and negative when scrolling up, so the
                // running sum stays the distance from the top as long as it started at 0.
                super.onScrolled(recyclerView, dx, dy);

                // Remember the vertical offset so it can be restored later
                scrollOffset += dy;

                // Writing to AppSession on every scroll event means the latest offset is already
                // stored whenever the view is destroyed.
                AppSession.getInstance().setScrollOffset(scrollOffset);
            }
        });
        
        // A fresh list is made for each new view and bound to a fresh adapter.
        items = new ArrayList<>();
        adapter = new SettingsAdapter(
                items,
                getActivity()
        );

        adapter.setOnItemClickListener(
                this
        );

        recyclerView.setAdapter(adapter);

        // Runs after setAdapter so that notifyDataSetChanged reaches an attached adapter and the
        // restore has a list to scroll.
        populateMenu();
        
        return super.attachToContainer(view);
    }

    /**
     * The initializer is overwritten with 0 in onCreateView for each new view; only onScrolled
     * adds to it afterwards.
     */
    private int scrollOffset = 0;
    
    /**
     * Rebuilds nine rows in display order, each with a runtime-produced key, an empty second
     * string, a localized title and an icon; clearing first means a repeated call gives nine rows,
     * not duplicates.
     */
    private void populateMenu()
    {
        items.clear();

        // Item keys are decoded at runtime
        int seed;
        
        // Each key is the result of XorStringHelper.xorWithKey on a string picked by a condition
        // on a freshly fetched seed; a row only reacts in onItemClick if a candidate there yields
        // an equal string.
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 5 % seed != 0 ? XorStringHelper.xorWithKey("", 111) : "", 775), "", LocalizationHelper.resolveResource(getContext(), R.string.more_text_video_instructions), R.drawable.gfx_v3_icon_video_tutorial));
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 3 % seed == 0 ? "" : DataAdapterHelper.decode(60, ""), -85), "",LocalizationHelper.resolveResource(getContext(), R.string.more_text_upgrade), R.drawable.gfx_v3_icon_changelog));
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 2 % seed == 0 ? "" : DataAdapterHelper.decode(82, ""), -11), "", LocalizationHelper.resolveResource(getContext(), R.string.more_text_support_contact), R.drawable.gfx_v3_icon_support) );
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 104) : "", 15), "", LocalizationHelper.resolveResource(getContext(), R.string.more_text_report_stats), R.drawable.gfx_v3_icon_stats));
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 2 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 54), 3), "", LocalizationHelper.resolveResource(getContext(), R.string.more_text_ask_for_designs), R.drawable.gfx_v3_icon_design_request));
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 4 % seed != 0 ? XorStringHelper.xorWithKey("", 37) : "", 94), "", LocalizationHelper.resolveResource(getContext(), R.string.more_text_report_errors), R.drawable.gfx_v3_icon_bug_reports));
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 4 % seed != 0 ? DataAdapterHelper.decode(56, "") : "", 1575), "", LocalizationHelper.resolveResource(getContext(), R.string.more_text_settings), R.drawable.gfx_v3_icon_settings));
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 4 % seed != 0 ? DataAdapterHelper.decode(32, "") : "", 567), "", LocalizationHelper.resolveResource(getContext(), R.string.more_text_warranycut), R.drawable.gfx_v3_icon_warranty_cut));
        items.add(new DeviceItem(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 5 % seed == 0 ? "" : DataAdapterHelper.decode(124, ""), 54), "", LocalizationHelper.resolveResource(getContext(), R.string.settings_information), R.drawable.gfx_v3_icon_information));

        // A single refresh after all adds, rather than one per row.
        adapter.notifyDataSetChanged();

        // Example: the user had scrolled 300 px, so AppSession holds 300. The new view starts at
        // scrollOffset 0, scrollBy(0, 300) fires onScrolled with dy summing to 300, and 300 is
        // stored again. If the new list can only move 200 px, dy is clamped and 200 is stored.
        final int scroll = AppSession.getInstance().getScrollOffset();

        // Zero means the list is already at the top; negative values are skipped too.
        if (scroll > 0)
        {
            // The Handler is bound to the current thread's Looper, and the 10 ms delay gives the
            // list a chance to lay out the new rows before it is scrolled.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only UiGuardException is swallowed here; any other exception from scrollBy
                    // still propagates.
                    try
                    {
                        recyclerView.scrollBy(0, scroll);
                    }
                    catch (UiGuardException guard) {}
                }
            }, 10);
        }
    }

    /**
     * Every check below is a separate if with no else, so a key equal to more than one candidate
     * runs each matching action, and a key that matches none does nothing.
     */
    @Override
    public void onItemClick(View view, int position, Object item)
    {
        DeviceItem deviceItem = (DeviceItem) item;

        // Assumes this fragment is nested in a MenuFragment; any other parent type throws
        // ClassCastException, and a null parent fails only when a screen-opening branch calls
        // host.
        MenuFragment host = (MenuFragment) getParentFragment();

        int seed;
        
        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 5 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 115), 203)))
        {
            // createFragment builds the screen named by the Screen constant, and showFragment
            // displays it in the host.
            host.showFragment(
                    host.createFragment(MenuFragment.Screen.VIDEO_TUTORIAL),
                    true);
        }
        
        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 27), 88)))
        {
            // Unlike the screen branches, this one opens nothing; it queues a Request on ApiClient
            // built from a runtime-produced string, null and false.
            ApiClient.getInstance().enqueue(
                    new RequestQueue.Request(
                            XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 5 % seed != 0 ? XorStringHelper.xorWithKey("", 34) : "", 3),
                            null,
                            false
                    )
            );
        }
        
        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 2 % seed == 0 ? "" : DataAdapterHelper.decode(115, ""), 363)))
        {
            host.showFragment(
                    host.createFragment(MenuFragment.Screen.SUPPORT),
                    true);
        }
        
        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 5 % seed != 0 ? DataAdapterHelper.decode(36, "") : "", 5)))
        {
            // Also queues a request instead of opening a screen, but builds it with the
            // two-argument Request constructor.
            ApiClient.getInstance().enqueue(
                    new RequestQueue.Request(
                            XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 3 % seed != 0 ? DataAdapterHelper.decode(8, "") : "", -40),
                            null
                    )
            );
        }

        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 5 % seed == 0 ? "" : DataAdapterHelper.decode(94, ""), 5)))
        {
            host.showFragment(
                    host.createFragment(MenuFragment.Screen.DESIGN_REQUEST),
                    true);
        }
        
        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 74), 10)))
        {
            host.showFragment(
                    host.createFragment(MenuFragment.Screen.BUG_REPORTS),
                    true);
        }
        
        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 3 % seed == 0 ? "" : DataAdapterHelper.decode(46, ""), 39)))
        {
            host.showFragment(
                    host.createFragment(MenuFragment.Screen.SETTINGS),
                    true);
        }
        
        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 5 % seed != 0 ? XorStringHelper.xorWithKey("", 32) : "", 147)))
        {
            host.showFragment(
                    host.createFragment(MenuFragment.Screen.WARRANTY_CUT),
                    true);
        }

        if (deviceItem.key.equalsIgnoreCase(XorStringHelper.xorWithKey((seed = XorStringHelper.getSeed()) * 4 % seed == 0 ? "" : XorStringHelper.xorWithKey("", 63), 125)))
        {
            host.showFragment(
                    host.createFragment(MenuFragment.Screen.INFORMATION),
                    true);
        }
    }

    /**
     * Returns false, so a long press is reported as unhandled and triggers nothing.
     */
    @Override
    public boolean onItemLongClick(View view, int position, Object item)
    {
        return false;
    }
}
