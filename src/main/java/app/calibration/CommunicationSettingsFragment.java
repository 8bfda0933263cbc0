/*
 * Shows the plotter's communication channels as a selectable list and switches between them.
 * onCreateView adds a Bluetooth row (left out in wired-only mode) and then a wired row, which is
 * marked selected while Bluetooth is off. onItemClick treats the row position as the channel.
 * Position 0 opens the Bluetooth section of the parent SettingsMenuFragment. Position 1 turns
 * Bluetooth off, saves the settings and tells the hosting ActivityTop_v3.
 */
package app.calibration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.BaseFragment;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class CommunicationSettingsFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener
{
	/**
	 * Kept as a field so onItemClick can redraw the rows after changing which one is selected.
	 */
	SettingsAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View linearView = inflater.inflate(R.layout.menu_fragment_settings_03_communication, container, false);

		RecyclerView recyclerView = linearView.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

		// Rows are added Bluetooth first, then wired; onItemClick relies on this order to map
		// position 0 to Bluetooth and 1 to wired.
		ArrayList<DeviceItem> communicationList = new ArrayList<DeviceItem>();
		adapter = new SettingsAdapter(communicationList, getActivity());

		adapter.setOnItemClickListener(this);

		recyclerView.setAdapter(adapter);

		// The Bluetooth entry is offered only outside the wired-only mode
		if(PlotterSettings.getModeId() != PlotterSettings.PlotterMode.WIRED_ONLY.getId())
		{
			int seed = XorStringHelper.getSeed();
			// The fourth argument is 0 here, where the language list passes a flag resource.
			communicationList.add(new DeviceItem(XorStringHelper.decode(seed * 2 % seed == 0 ? "" : XorStringHelper.decode("", 30), 1073), "", LocalizationHelper.resolveResource(getContext(), R.string.settings_communication_bluetooth), 0));
		}

		int seed = XorStringHelper.getSeed();
		DeviceItem wiredChannelItem = new DeviceItem(XorStringHelper.decode(seed * 4 % seed != 0 ? XorStringHelper.decode("", 98) : "", 1035), "", LocalizationHelper.resolveResource(getContext(), R.string.settings_communication_wired), 0);
		// This is the only place a row starts selected; with Bluetooth on, neither row is
		// preselected.
		if(!PlotterSettings.bluetoothEnabled)
		{
			wiredChannelItem.selected = true;
		}
		communicationList.add(wiredChannelItem);
		
		return super.attachToContainer(linearView);
	}

	@Override
	public void onItemClick(View view, int position, Object item)
	{
		// In wired-only mode clicks do nothing, including on the single wired row.
		if(PlotterSettings.getModeId() != PlotterSettings.PlotterMode.WIRED_ONLY.getId())
		{
			// Casts the parent fragment, so this fragment must be hosted inside a
			// SettingsMenuFragment.
			if(position == 0)
			{
				((SettingsMenuFragment) getParentFragment()).open(SettingsMenuFragment.Section.BLUETOOTH, true);
			}
			
			if(position == 1)
			{
				// Clears the flag before saving so the stored setting and the redrawn selection
				// agree, then tells the activity last.
				PlotterSettings.bluetoothEnabled = false;
				PlotterSettings.save();
				((DeviceItem) item).selected = true;
				adapter.notifyDataSetChanged();
				((ActivityTop_v3) getActivity()).onCommunicationChanged();
			}
		}
	}

	@Override
	public boolean onItemLongClick(View view, int position, Object item)
	{
		// Returning false leaves long clicks unconsumed.
		return false;
	}

}
