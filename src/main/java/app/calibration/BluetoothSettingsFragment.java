/*
 * Lists nearby Bluetooth devices that look like plotters, and lets the user make one the active
 * plotter or give it a custom name. onCreateView builds the RecyclerView and adapter, gets a
 * DeviceViewModel, subscribes to its device LiveData and starts a three-second timer. Each device
 * update goes through showDevices, which refills the adapter items and two parallel lists of names
 * and addresses. The tap handlers index those parallel lists by adapter position. The timer lives
 * in a static CompositeDisposable, which is disposed when the view is destroyed or a new view is
 * created.
 */
package app.calibration;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.CommOptionsDialog;
import app.dialogs.EnterDialog;
import app.ui.fragments.BaseFragment;
import app.store.SettingsStore;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.entries.AppSession;
import app.bluetooth.DeviceViewModel;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.connection.BluetoothConnection;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.midera.cutanduse.dataadapters.DeviceItem;
import com.midera.cutanduse.dataadapters.SettingsAdapter;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BluetoothSettingsFragment extends BaseFragment implements SettingsAdapter.SettingsItemClickListener{

    SettingsAdapter adapter;
    /**
     * Backing list handed to the adapter. showDevices clears it in place rather than replacing it,
     * so the adapter keeps drawing the same object.
     */
    ArrayList<DeviceItem> items;
    /**
     * Index-aligned with items and deviceAddresses: showDevices appends to all three in the same
     * step, so adapter position n maps to index n here.
     */
    ArrayList<String> deviceNames;
    ArrayList<String> deviceAddresses;

    /**
     * Last scan result, kept so a selection can redraw the list without waiting for a new scan.
     */
    List<BluetoothDevice> scannedDevices;

    /**
     * Static, so it outlives a single fragment instance; a later onCreateView disposes a timer an
     * earlier view left running.
     */
    private static CompositeDisposable disposables;
    private static Observable<Long> refreshTimer;

    DeviceViewModel viewModel;

    private void observeDevices() {
        // Reads the model from AppSession rather than the field, so if onCreateView did not store
        // its model there, the field becomes null and nothing is observed.
        viewModel = AppSession.getInstance().deviceViewModel;
        if(viewModel != null) {
            // Each call registers an observer tied to this fragment's lifecycle, then asks the
            // model for a fresh scan.
            viewModel.getDevices().observe(this, bluetoothDevices -> {
                showDevices(bluetoothDevices);
            });

            viewModel.refreshDevices();
        }
    }

    private void showDevices(List<BluetoothDevice> bluetoothDevices) {

        scannedDevices = bluetoothDevices;
        items.clear();
        // New lists on each update, so entries from earlier scans never shift positions.
        deviceNames = new ArrayList<>();
        deviceAddresses = new ArrayList<>();

        // only devices whose name and address match the plotter's are listed
        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
            if(    bluetoothDevice.getName() != null && (bluetoothDevice.getName().toLowerCase().contains(DataAdapterHelper.decode(533, ""))
                || bluetoothDevice.getName().toLowerCase().contains(DataAdapterHelper.decode(109, "")))
                ) {
                if (bluetoothDevice.getAddress().startsWith(DataAdapterHelper.decode(3021, ""))) {
                    deviceNames.add(bluetoothDevice.getName());
                    deviceAddresses.add(bluetoothDevice.getAddress());
                    DeviceItem item = new DeviceItem(DataAdapterHelper.decode(141, ""), "", bluetoothDevice.getName() + DataAdapterHelper.decode(-25, "") + bluetoothDevice.getAddress(), R.drawable.icon_bluetooth_enabled);
                    // plotterNames is keyed by device address and gives null for a device that was
                    // never renamed.
                    String storedName = SettingsStore.getInstance().getData().plotterNames.get(bluetoothDevice.getAddress());
                    item.update(storedName);
                    // The saved device is checked first, so the address comparison runs only when
                    // a plotter has been stored.
                    if(PlotterSettings.hasDevice()) {
                        if (PlotterSettings.getDeviceAddress().equals(bluetoothDevice.getAddress()))
                            item.update(true);
                    }

                    items.add(item);
                }
            }
        }

        // One full refresh, since the list is rebuilt from scratch rather than edited item by
        // item.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.menu_fragment_settings_04_communicationbluetooth, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        items = new ArrayList<>();

        adapter = new SettingsAdapter(items,getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // On first use a model is created for this fragment; otherwise the shared one is reused
        // and a stopped connection is restarted.
        if(AppSession.getInstance().deviceViewModel == null) {
            viewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);
            // without a connection no model is kept, so the list asks for no devices
            if(viewModel.ensureConnection())
                AppSession.getInstance().deviceViewModel = viewModel;
        } else {
            viewModel = AppSession.getInstance().deviceViewModel;
            if( ! BluetoothConnection.isRunning() )
                BluetoothConnection.start();
        }

        // Drops any timer left in the static field, so only one refresh timer ticks at a time; the
        // next check then always passes.
        if(disposables != null) {
            disposables.dispose();
            disposables = null;
        }

        if(disposables == null) {
            observeDevices();
            disposables = new CompositeDisposable();

            // reload the device list every 3 seconds while the connection is running
            refreshTimer = Observable.interval(3000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            // Ticks are delivered on the main thread, so onConnectionChanged may touch the adapter
            // directly.
            disposables.add(refreshTimer.subscribe(tick -> {
                onConnectionChanged(tick);
            }));
        }
        return super.attachToContainer(root);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the reload started in onCreateView ends with the screen
        if(disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        final CommOptionsDialog dialog = new CommOptionsDialog();

        // Child fragment manager, so the dialogs belong to this fragment rather than to the
        // activity.
        final androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();

        dialog.setOption1Text(LocalizationHelper.resolveResource(getContext(), R.string.button_connect));
        dialog.setOption2Text(LocalizationHelper.resolveResource(getContext(), R.string.button_change_plotter_name));
        dialog.setOkText(LocalizationHelper.resolveResource(getContext(), R.string.button_cancel));

        dialog.setOption1Listener(() -> {
            dialog.dismiss();

            // position indexes the parallel lists filled by showDevices, so it must come from the
            // adapter as last rebuilt.
            PlotterSettings.deviceName = deviceNames.get(position);
            PlotterSettings.deviceAddress = deviceAddresses.get(position);
            PlotterSettings.bluetoothEnabled = true;
            PlotterSettings.save();

            // Rebuilding from scannedDevices moves the selected mark to the new device. The host
            // activity must be an ActivityTop_v3, or the cast that follows throws.
            showDevices(scannedDevices);

            ((ActivityTop_v3) getActivity()).onPlotterSelected();
        });
        dialog.setOption2Listener(() -> {
            dialog.dismiss();

            EnterDialog enterDialog = new EnterDialog();
            enterDialog.setTitle(XorStringHelper.decode("", 19));
            Map<String, String> storedNames = SettingsStore.getInstance().getData().plotterNames;
            // Prefilled with the current custom name for that address, which is null when none has
            // been saved.
            enterDialog.setInitialText(storedNames.get(deviceAddresses.get(position)));
            enterDialog.setOkListener(() -> {
                enterDialog.dismiss();

                Map<String, String> plotterNames = SettingsStore.getInstance().getData().plotterNames;
                // The name is stored under the device address and saved at once; the list shows it
                // the next time showDevices runs.
                plotterNames.put(deviceAddresses.get(position), enterDialog.getInputText());
                SettingsStore.getInstance().save(getContext());
            });
            enterDialog.setCancelable(true);
            enterDialog.show(fragmentManager, XorStringHelper.decode("", 555));
        });
        dialog.setOkListener(() -> dialog.dismiss());
        // Not cancellable, so only the three buttons close it.
        dialog.setCancelable(false);
        dialog.show(fragmentManager, XorStringHelper.decode("", -17));
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        // The item passed in is cast to DeviceItem. Its own state is fed back to update before the
        // refresh, and returning false leaves the long click unconsumed.
        DeviceItem deviceItem = (DeviceItem)item;
        deviceItem.update(deviceItem.state);
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * The tick value is ignored; the device list is re-requested only while the Bluetooth
     * connection runs.
     */
    public void onConnectionChanged(Object tick) {
        if( BluetoothConnection.isRunning() ) {
            observeDevices();
        }
    }

}
