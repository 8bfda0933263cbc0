/*
 * Lets the user pick the plotter size, 13-inch or 11-inch, from a two-row list and saves the
 * choice in PlotterSettings. onCreateView builds a vertical RecyclerView with dividers and creates
 * the items list and adapter that loadPlotterItems shares. It then registers this fragment for
 * clicks and fills the list. loadPlotterItems rebuilds both rows and selects the one whose
 * PlotterMode value equals PlotterSettings.getPlotterMode(). A tap stores a new plotterMode, saves
 * it and rebuilds the rows so the selection follows the saved value.
 */
package app.calibration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class PlotterSettingsFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener {
    ArrayList<DeviceItem> items;
    SettingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment_settings_06_plotter, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL));
        // Created before loadPlotterItems is called, because that method clears this list and
        // notifies this adapter.
        items = new ArrayList<>();
        adapter = new SettingsAdapter(items, getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadPlotterItems();
        return super.attachToContainer(view);
    }

    private void loadPlotterItems() {
        // A PlotterFlowException raised while the rows are built stops the rebuild before the
        // adapter is notified.
        try {
            // Emptying the list first keeps each reload, including the one after every tap, from
            // stacking rows onto the previous ones.
            items.clear();
            int check;
            DeviceItem deviceItem = new DeviceItem(DataAdapterHelper.decode(583, (check = DataAdapterHelper.checkValue()) * 5 % check == 0 ? "7$&>?)?\u007F|" : XorStringHelper.decode("-)#&>", 108)), "", LocalizationHelper.resolveResource(getContext(), R.string.config_plotter_13_inch), 0);
            // Marks the option that matches the stored setting
            if (PlotterSettings.getPlotterMode() == PlotterSettings.PlotterMode.INCH_13.getValue())
                deviceItem.setSelected(true);
            items.add(deviceItem);
            deviceItem = new DeviceItem(DataAdapterHelper.decode(855, (check = DataAdapterHelper.checkValue()) * 3 % check != 0 ? XorStringHelper.decode("`eazgcyiolummn", 81) : "'46./9/on"), "", LocalizationHelper.resolveResource(getContext(), R.string.config_plotter_11_inch), 0);
            if (PlotterSettings.getPlotterMode() == PlotterSettings.PlotterMode.INCH_11.getValue())
                deviceItem.setSelected(true);
            items.add(deviceItem);
            adapter.notifyDataSetChanged();
        } catch (PlotterFlowException e) {
        }
    }

    @Override
    public void onItemClick(View view, int position, Object obj) {
        try {
            // Adding 1 turns the row index into the stored mode: the 13-inch row (position 0)
            // stores 1, the 11-inch row (position 1) stores 2.
            PlotterSettings.plotterMode = position + 1;
            PlotterSettings.save();
            loadPlotterItems();
        } catch (PlotterFlowException e) {
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object obj) {
        // False means long presses are not handled here.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
