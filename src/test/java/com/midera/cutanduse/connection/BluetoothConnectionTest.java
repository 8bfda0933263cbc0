package com.midera.cutanduse.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import app.bluetooth.DeviceViewModel;
import app.entries.AppSession;
import app.entries.SerialTransport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import standin.PlotterStandIn;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void pairedPlotterIsListedConnectedWatchedAndClosedAfterFourFailures() throws Exception {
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
        assertTrue(viewModel.ensureConnection());
        viewModel.refreshDevices();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(device), viewModel.getDevices().getValue());

        // the plotter answers on the other end of the RFCOMM socket
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket socketShadow = shadowOf(socket);
        PlotterStandIn plotter = new PlotterStandIn();
        plotter.serve(socketShadow.getOutputStreamSink(), socketShadow.getInputStreamFeeder());

        SerialTransport transport = BluetoothConnection.getInstance().connect(device.getAddress());
        AppSession session = AppSession.getInstance();
        assertSame(transport, session.transport);

        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        assertEquals(1, plotter.getStatusQueries());
        assertEquals(3, session.clientInfo.getStatus());

        plotter.powerOff();
        for (int failure = 1; failure <= 3; failure++) {
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            assertEquals(2, session.clientInfo.getStatus());
            assertTrue(socket.isConnected());
        }
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        assertEquals(0, session.clientInfo.getStatus());
        assertFalse(socket.isConnected());
    }
}
