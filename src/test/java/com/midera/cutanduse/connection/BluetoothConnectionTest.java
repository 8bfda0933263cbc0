/*
 * Robolectric tests for choosing and watching a Bluetooth plotter, mostly driven through the More
 * menu's Settings -> Communication -> Bluetooth list and its CommOptionsDialog, with one test
 * calling DeviceViewModel and BluetoothConnection directly. The RxJava io scheduler is swapped for
 * trampoline so background work runs inline, and the computation scheduler for a TestScheduler so
 * the 3 s status watchdog and list reload only tick when a test advances the clock. forgetLink
 * clears the static link state in SerialTransport, BluetoothConnection, AppSession and
 * PlotterSettings before each list opens and again in tearDown. A test must call bluetoothList
 * first, then serve the device's socket, then choose the device.
 */
package com.midera.cutanduse.connection;

import static app.ActivityStarter.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ActivityStarter;
import app.bluetooth.DeviceViewModel;
import app.calibration.SettingsMenuFragment;
import app.calibration.SettingsMenuTest;
import app.dialogs.CommOptionsDialog;
import app.entries.AppSession;
import app.entries.SerialTransport;
import app.main.core.ui.menu.MenuFragment;
import app.store.PlotterSettings;

import com.midera.cutanduse.activities.ActivityStartupTutorial;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import standin.PlotterStandIn;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionTest {

    /**
     * Installed as the computation scheduler by bluetoothList; it never moves by itself, so each
     * advanceTimeBy(3, SECONDS) gives exactly one watchdog or reload tick.
     */
    private final TestScheduler clock = new TestScheduler();
    private final ActivityStarter starter = new ActivityStarter();
    /**
     * Set by openSettings; open and the string lookups in the tests read it, so bluetoothList or
     * openSettings must run first.
     */
    private SettingsMenuFragment settings;

    @After
    public void tearDown() throws Exception {
        starter.stop();
        // The link is dropped after the activity has stopped, so the next test finds no transport
        // or cached connection from this one.
        forgetLink();
        // The stored Bluetooth choice is reset so a later list or launcher run starts with no
        // device chosen.
        PlotterSettings.bluetoothEnabled = false;
        PlotterSettings.deviceName = "";
        PlotterSettings.deviceAddress = "";
    }

    // Stops and drops the plotter link and the connection (the adapter of an earlier test's application)
    private static void forgetLink() throws Exception {
        // stop runs only on an existing link; the static is nulled either way.
        if (SerialTransport.instance != null) {
            SerialTransport.instance.stop();
        }
        SerialTransport.instance = null;
        // getDeclaredField throws NoSuchFieldException if the field is missing, which fails the
        // test instead of leaving the old connection cached.
        java.lang.reflect.Field cached = BluetoothConnection.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
        // AppSession is a process-wide singleton, so its link references survive from one test to
        // the next unless nulled here.
        AppSession session = AppSession.getInstance();
        session.transport = null;
        session.port = null;
        session.deviceViewModel = null;
    }

    private static BluetoothDevice paired(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        // The name is set because the list leaves out devices without one (test 27).
        shadowOf(device).setName(name);
        return device;
    }

    // A plotter stand-in answering on the socket that Robolectric hands out for the device
    private static PlotterStandIn serve(BluetoothDevice device) throws Exception {
        // Per the reset in test 2, Robolectric hands one socket to the device whatever the UUID,
        // so this is the socket the app's connect later opens.
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        PlotterStandIn plotter = new PlotterStandIn();
        // The sink carries what the app writes to the plotter, and the feeder carries the replies
        // PlotterStandIn sends back to the app's input stream.
        plotter.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        return plotter;
    }

    // The main activity's settings menu
    private void openSettings() {
        MenuFragment menu = starter.openMore();
        menu.showFragment(menu.createFragment(MenuFragment.Screen.SETTINGS), true);
        idle();
        settings = (SettingsMenuFragment) menu.getChildFragmentManager().findFragmentById(R.id.frame_more);
    }

    private Fragment open(SettingsMenuFragment.Section section) {
        settings.open(section, true);
        idle();
        return settings.getChildFragmentManager().findFragmentById(R.id.frame_settings);
    }

    // Settings -> Communication -> Bluetooth with these paired devices (the watchdog and the list's
    // reload run on the test's clock)
    private Fragment bluetoothList(BluetoothDevice... devices) throws Exception {
        forgetLink();
        // trampoline runs io work on the calling thread, so the list loads and the connection
        // opens before idle returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // getDefaultAdapter is null when Bluetooth is unsupported (test 37), so bonded devices are
        // only set when an adapter exists.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(devices)));
        }
        PlotterSettings.plotterMode = PlotterSettings.PlotterMode.INCH_13.getValue();
        openSettings();
        // Row 0 of the Communication section opens the Bluetooth list; test 3 reads row 1 as the
        // wired entry.
        row(open(SettingsMenuFragment.Section.COMMUNICATION), 0).performClick();
        idle();
        // The Bluetooth list replaces the Communication section in frame_settings, so it is looked
        // up again.
        return settings.getChildFragmentManager().findFragmentById(R.id.frame_settings);
    }

    private static View row(Fragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Robolectric does not lay out the RecyclerView by itself, and without a measure and
        // layout findViewHolderForAdapterPosition finds no bound holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // The device's row, then "connect" in its options
    private static void choose(Fragment bluetooth, BluetoothDevice device) {
        // This assumes at most two rows: if row 0 shows the device's address it is used, otherwise
        // row 1. Choosing B while row 0 shows 00:11:22:33:44:01 gives position 1.
        int position = ((TextView) row(bluetooth, 0).findViewById(R.id.cv_text)).getText().toString().contains(device.getAddress()) ? 0 : 1;
        row(bluetooth, position).performClick();
        idle();
        // The dialog the row click opened is taken as the last child fragment.
        List<Fragment> dialogs = bluetooth.getChildFragmentManager().getFragments();
        ((CommOptionsDialog) dialogs.get(dialogs.size() - 1)).getDialog().findViewById(R.id.button_opt1).performClick();
        idle();
    }

    // 1: with a plotter that gives no reply the calibration's status query ends on the no-connection
    // message instead of dying on its background thread
    @Test
    public void silentPlotterEndsCalibrationOnTheNoConnectionMessage() throws Exception {
        BluetoothDevice device = paired("Plotter A", "00:11:22:33:44:01");
        Fragment bluetooth = bluetoothList(device);
        PlotterStandIn plotter = serve(device);
        choose(bluetooth, device);
        // The plotter stops replying only after the link is up, so the calibration's status query
        // is what meets the silence.
        plotter.powerOff();

        // SettingsMenuTest.calibrate returns the message the calibration ends on.
        assertEquals(settings.getString(R.string.text_plotter_no_connection), SettingsMenuTest.calibrate(settings));
    }

    // 2: after plotter A, choosing plotter B moves the link's status queries to B
    @Test
    public void secondChoiceTalksToTheSecondPlotter() throws Exception {
        BluetoothDevice deviceA = paired("Plotter A", "00:11:22:33:44:01");
        BluetoothDevice deviceB = paired("Plotter B", "00:11:22:33:44:02");
        Fragment bluetooth = bluetoothList(deviceA, deviceB);
        PlotterStandIn plotterA = serve(deviceA);
        choose(bluetooth, deviceA);
        ShadowBluetoothDevice.reset(); // Robolectric shares one socket among devices: B gets a new one
        PlotterStandIn plotterB = serve(deviceB);
        choose(bluetooth, deviceB);

        // One 3 s tick sends one status query. The replies come on another thread, so the loop
        // waits up to 250 x 20 ms = 5 s for B's query.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        for (int i = 0; i < 250 && plotterB.getStatusQueries() == 0; i++) {
            Thread.sleep(20);
        }
        // A must have had no query and B exactly one, so the watchdog moved to B and kept no timer
        // for A.
        assertEquals(0, plotterA.getStatusQueries());
        assertEquals(1, plotterB.getStatusQueries());
    }

    // 3: a chosen Bluetooth plotter takes the mark off the USB cable, also after a restart
    @Test
    public void bluetoothChoiceTakesTheUsbMarkAcrossARestart() throws Exception {
        BluetoothDevice device = paired("Plotter A", "00:11:22:33:44:01");
        choose(bluetoothList(device), device);

        starter.stop();
        // With the flag cleared, only the stored settings read by ActivityStartupTutorial's create
        // can set it again.
        PlotterSettings.bluetoothEnabled = false; // a new run: the launcher reads the stored settings
        Robolectric.buildActivity(ActivityStartupTutorial.class).create();
        openSettings();
        Fragment communication = open(SettingsMenuFragment.Section.COMMUNICATION);
        assertEquals(settings.getString(R.string.settings_communication_wired),
                ((TextView) row(communication, 1).findViewById(R.id.cv_text)).getText().toString());
        // A null checkbox drawable means the wired row is not marked.
        assertNull(((ImageView) row(communication, 1).findViewById(R.id.cv_image_checkbox)).getDrawable());
    }

    @Test
    public void pairedPlotterIsListedConnectedWatchedAndClosedAfterFourFailures() throws Exception {
        // This local clock hides the field; the test does not use bluetoothList, so it installs
        // its own schedulers and clears the cached links itself.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        SerialTransport.instance = null;
        java.lang.reflect.Field cached = BluetoothConnection.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null); // the adapter of an earlier test's application

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        DeviceViewModel viewModel = new DeviceViewModel(RuntimeEnvironment.getApplication());
        // The adapter exists and BLUETOOTH_CONNECT is granted, so the view model can reach
        // Bluetooth.
        assertTrue(viewModel.ensureConnection());
        viewModel.refreshDevices();
        idle();
        assertEquals(Collections.singletonList(device), viewModel.getDevices().getValue());

        // the plotter answers on the other end of the RFCOMM socket
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket socketShadow = shadowOf(socket);
        PlotterStandIn plotter = new PlotterStandIn();
        plotter.serve(socketShadow.getOutputStreamSink(), socketShadow.getInputStreamFeeder());

        // connect opens the served socket by address and must store the same transport in the
        // session.
        SerialTransport transport = BluetoothConnection.getInstance().connect(device.getAddress());
        AppSession session = AppSession.getInstance();
        assertSame(transport, session.transport);

        // The first tick, at 3 s, sends one status query, and the reply sets the status to 3.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        assertEquals(1, plotter.getStatusQueries());
        assertEquals(3, session.clientInfo.getStatus());

        plotter.powerOff();
        // Ticks at 6, 9 and 12 s fail one by one; up to three failures the status is 2 and the
        // socket stays open.
        for (int failure = 1; failure <= 3; failure++) {
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            assertEquals(2, session.clientInfo.getStatus());
            assertTrue(socket.isConnected());
        }
        // The fourth failure, at 15 s, sets the status to 0 and closes the socket.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        assertEquals(0, session.clientInfo.getStatus());
        assertFalse(socket.isConnected());
    }

    // 27: a paired device that reports no name is left out of the list; the plotter is listed
    @Test
    public void deviceWithoutNameIsLeftOutOfTheList() throws Exception {
        // newInstance without setName gives a bonded device with no name.
        BluetoothDevice unnamed = ShadowBluetoothDevice.newInstance("00:11:22:33:44:03");
        Fragment bluetooth = bluetoothList(paired("Plotter A", "00:11:22:33:44:01"), unnamed);
        RecyclerView list = bluetooth.getView().findViewById(R.id.recycler_view);
        // Of the two bonded devices only the named one is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((TextView) row(bluetooth, 0).findViewById(R.id.cv_text)).getText().toString().contains("00:11:22:33:44:01"));
    }

    // 37: on a phone without Bluetooth the list opens empty
    @Test
    public void listWithoutBluetoothOpensEmpty() throws Exception {
        // With Bluetooth unsupported getDefaultAdapter returns null, so bluetoothList skips the
        // bonded devices and the list still opens.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Fragment bluetooth = bluetoothList();
        RecyclerView list = bluetooth.getView().findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // 23: once the list is left (here on its second opening, which leaves the connection running) its
    // 3 s reload asks for the devices no more
    @Test
    public void leftListStopsItsReload() throws Exception {
        bluetoothList(paired("Plotter A", "00:11:22:33:44:01"));
        // Back pops the Bluetooth list off frame_settings, back to the Communication section.
        settings.getActivity().onBackPressed();
        idle();
        // Row 0 opens the list a second time, which keeps the running connection.
        row(settings.getChildFragmentManager().findFragmentById(R.id.frame_settings), 0).performClick();
        idle();
        settings.getActivity().onBackPressed();
        idle();
        int[] updates = {0};
        AppSession.getInstance().deviceViewModel.getDevices().observeForever(devices -> updates[0]++);
        // LiveData hands its current value to a new observer at once, so the count is read after
        // registering and that first call is not taken for a reload.
        int before = updates[0];
        // 9 s covers three 3 s reload periods; a live reload would raise the count.
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        idle();
        assertEquals(before, updates[0]);
    }
}
