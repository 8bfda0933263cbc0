/*
 * Shows a two-row choice of device type, adhesive or new, and stores the tapped one in
 * PlotterSettings. onCreateView sets up a vertical RecyclerView with dividers and creates the
 * shared items list and adapter. It then registers this fragment as the click listener and fills
 * the rows. loadMattItems rebuilds both rows from scratch and marks the one whose DeviceType value
 * equals PlotterSettings.getDeviceType(). A tap writes a new deviceType, saves it and calls
 * loadMattItems again, so the mark follows the saved setting.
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

import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class MattSettingsFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener {
    /**
     * Row data for the adapter; the same list object is cleared and refilled on each reload
     * instead of being replaced.
     */
    ArrayList<DeviceItem> items;
    SettingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment_settings_08_matt, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL));
        // The list and adapter must exist before loadMattItems runs, since it clears this list and
        // notifies this adapter.
        items = new ArrayList<>();
        adapter = new SettingsAdapter(items, getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadMattItems();
        return super.attachToContainer(view);
    }

    private void loadMattItems() {
        // Clearing first keeps each reload at two rows instead of appending to the rows from the
        // previous call.
        items.clear();
        int check;
        DeviceItem deviceItem = new DeviceItem(DataAdapterHelper.decode(180, (check = DataAdapterHelper.checkValue()) * 3 % check == 0 ? "ytbc*" : DataAdapterHelper.decode(25, ")~.-{/*8,fga=+38j>&4l9:= #p!-r.~(\"~y")), "", LocalizationHelper.resolveResource(getContext(), R.string.settings_other_matt_type_adhesive), 0);
        // Marks the option that matches the stored setting
        if (PlotterSettings.getDeviceType() == PlotterSettings.DeviceType.ADHESIVE.getValue())
            deviceItem.setSelected(true);
        items.add(deviceItem);
        deviceItem = new DeviceItem(DataAdapterHelper.decode(481, (check = DataAdapterHelper.checkValue()) * 2 % check == 0 ? ",#70v" : DataAdapterHelper.decode(54, "BP!w{L( ")), "", LocalizationHelper.resolveResource(getContext(), R.string.settings_other_matt_type_new), 0);
        if (PlotterSettings.getDeviceType() == PlotterSettings.DeviceType.NEW.getValue())
            deviceItem.setSelected(true);
        items.add(deviceItem);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, Object obj) {
        try {
            // Row position maps to the stored code by adding 2: the adhesive row (position 0)
            // stores 2, the new row (position 1) stores 3.
            PlotterSettings.deviceType = position + 2;
            PlotterSettings.save();

            loadMattItems();
        } catch (MattFlowException e) {
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object obj) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
