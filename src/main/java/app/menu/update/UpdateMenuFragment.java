/*
 * Shows the current session's navigation entries as a vertical list and sets the host activity's
 * title bar when the screen resumes. onCreateView inflates the layout, gives its RecyclerView a
 * layout manager and an adapter built over the items field, and registers this fragment as the
 * click listener. It then fills items through refreshItems and passes the root view to
 * attachToContainer. The adapter holds the same list that refreshItems clears and refills, so both
 * fields must be set before refreshItems runs.
 */
package app.menu.update;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.entries.AppSession;
import app.entries.ClientInfo;
import app.store.LocalizationHelper;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.midera.cutanduse.dataadapters.ItemAdapter;
import com.midera.cutanduse.dataadapters.MenuEntry;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class UpdateMenuFragment extends BaseFragment implements ItemAdapter.OnItemClickListener {
    /**
     * Set once in onCreateView and shared with the adapter; refreshItems mutates it in place.
     */
    private ArrayList<MenuEntry> items;
    private ItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every flag below is a fixed constant, so each branch resolves the same way on every
        // call; the traced values are noted at each branch.
        int adapterStep = 0;
        View view = inflater.inflate(R.layout.menu_fragment_more_opt_02_update, container, false);
        String adapterFlag = "0";
        int flag = Integer.parseInt("0");
        String fallbackFlag = "10";
        ItemAdapter itemAdapter = null;
        int step;
        View rootView;
        String listFlag;
        // flag is 0, so listView is looked up, rootView keeps the inflated layout and view now
        // points at the list.
        if (flag != 0) {
            listFlag = "0";
            step = 8;
            rootView = null;
        } else {
            View listView = view.findViewById(R.id.recycler_view);
            step = 6;
            listFlag = "10";
            rootView = view;
            view = listView;
        }
        RecyclerView recyclerView;
        // step is 6 here, so the list is cast and configured; listFlag and step are then reset to
        // "0" and 0.
        if (step != 0) {
            recyclerView = (RecyclerView) view;
            recyclerView.setHasFixedSize(true);
            listFlag = "0";
            step = 0;
        } else {
            step += 15;
            recyclerView = null;
        }
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager;
        // listFlag is "0", so the vertical manager is created and step becomes 11.
        if (Integer.parseInt(listFlag) != 0) {
            step += 11;
            wrapContentLinearLayoutManager = null;
        } else {
            wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            step += 11;
            listFlag = "10";
        }
        if (step != 0) {
            recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
            listFlag = "0";
            step = 0;
        } else {
            step += 9;
        }
        ArrayList<MenuEntry> arrayList;
        UpdateMenuFragment updateMenuFragment;
        // listFlag was reset to "0" above, so a fresh list is created and step becomes 9.
        if (Integer.parseInt(listFlag) != 0) {
            step += 13;
            arrayList = null;
            fallbackFlag = listFlag;
            updateMenuFragment = null;
        } else {
            arrayList = new ArrayList<>();
            step += 9;
            updateMenuFragment = this;
        }
        ItemAdapter createdAdapter;
        // step is 9, so items and the adapter are both created here, with items as the adapter's
        // backing list.
        if (step != 0) {
            updateMenuFragment.items = arrayList;
            createdAdapter = new ItemAdapter(this.items, getActivity());
            updateMenuFragment = this;
        } else {
            adapterStep = step + 12;
            adapterFlag = fallbackFlag;
            createdAdapter = null;
        }
        // adapterFlag stays "0", so the adapter field is set and adapterStep becomes 2, which lets
        // the next block wire it in.
        if (Integer.parseInt(adapterFlag) != 0) {
            adapterStep += 12;
        } else {
            updateMenuFragment.adapter = createdAdapter;
            itemAdapter = this.adapter;
            adapterStep += 2;
        }
        if (adapterStep != 0) {
            itemAdapter.setItemClickListener(this);
            recyclerView.setAdapter(this.adapter);
        }
        // Must come after the adapter is assigned, since refreshItems calls notifyDataChanged on
        // it.
        refreshItems();
        // rootView is the inflated layout, not the RecyclerView that view was switched to.
        return super.attachToContainer(rootView);
    }

    /**
     * Rebuilds the list from the session's navigation entries, one MenuEntry per entry with its
     * label, icon and target. A null entry list leaves items empty and skips the adapter
     * notification.
     */
    private void refreshItems() {
        // Clearing first means each call rebuilds the list rather than appending to the old
        // entries.
        this.items.clear();
        ArrayList<ClientInfo.NavigationHandler> entries = AppSession.getInstance().clientInfo.getOrders();
        int i = 1;
        // With a null list, items stays empty and the adapter is not notified; an empty list still
        // triggers a notification.
        if (entries == null) {
            i = 0;
        }
        if (i != 0) {
            for (ClientInfo.NavigationHandler navigationHandler : entries) {
                ArrayList<MenuEntry> arrayList = this.items;
                MenuEntry menuEntry = null;
                if (Integer.parseInt("0") == 0) {
                    // The condition always holds, so every navigation entry yields one MenuEntry,
                    // and duplicates are kept.
                    menuEntry = new MenuEntry(navigationHandler.title, navigationHandler.icon, navigationHandler.id);
                }
                arrayList.add(menuEntry);
            }
            this.adapter.notifyDataChanged();
        }
    }

    @Override
    public void onItemClick(View view, int pos, Object obj) {
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTop_v3 top;
        Context context;
        String titleFlag = "0";
        String title = null;
        String subtitle = "";
        if (Integer.parseInt("0") != 0) {
            top = null;
            context = null;
            titleFlag = "21";
        } else {
            // The cast requires the host activity to be an ActivityTop_v3.
            top = (ActivityTop_v3) getActivity();
            context = getContext();
        }
        if (Integer.parseInt(titleFlag) != 0) {
            subtitle = null;
        } else {
            // titleFlag stays "0", so the title is resolved and the subtitle remains an empty
            // string.
            title = LocalizationHelper.resolveResource(context, R.string.navi_menu_text_upgrade);
        }
        top.setTitleBar(title, subtitle, true);
    }

    @Override
    public void logScreenName() {
        super.logScreenName();
    }
}
