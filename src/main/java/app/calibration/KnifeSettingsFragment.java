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
import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class KnifeSettingsFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener {
    ArrayList<DeviceItem> items;
    SettingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment_settings_07_knife, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL));
        items = new ArrayList<>();
        adapter = new SettingsAdapter(items, getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadKnifeItems();
        return super.attachToContainer(view);
    }

    private void loadKnifeItems() {
        items.clear();
        int check;
        DeviceItem deviceItem = new DeviceItem(XorStringHelper.decode((check = XorStringHelper.checkValue()) * 4 % check == 0 ? "9,.41<*6#" : XorStringHelper.decode("\u0007??7*7:;5", 111), 88), "", LocalizationHelper.resolveResource(getContext(), R.string.config_knife_automatic), 0);
        // Marks the option that matches the stored setting
        if (PlotterSettings.getKnifeMode() == PlotterSettings.KnifeMode.AUTOMATIC.getValue())
            deviceItem.setSelected(true);
        items.add(deviceItem);
        deviceItem = new DeviceItem(XorStringHelper.decode((check = XorStringHelper.checkValue()) * 2 % check != 0 ? XorStringHelper.decode("\uD878\uDF6C", 101) : "2aowbh", 255), "", LocalizationHelper.resolveResource(getContext(), R.string.config_knife_manual), 0);
        if (PlotterSettings.getKnifeMode() == PlotterSettings.KnifeMode.MANUAL.getValue())
            deviceItem.setSelected(true);
        items.add(deviceItem);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(View view, int position, Object obj) {
        try {
            PlotterSettings.knifeMode = position + 1;
            PlotterSettings.save();
            loadKnifeItems();
        } catch (KnifeFlowException e) {
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object obj) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
