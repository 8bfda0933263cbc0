package com.midera.cutanduse.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.BluetoothPort;
import app.entries.AppSession;
import app.entries.SerialTransport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Bluetooth adapter as the settings see it: the paired devices while it runs, and the
 * link to the chosen plotter.
 */
public class BluetoothConnection {

    private static BluetoothConnection instance;
    private static boolean running = false;
    private final BluetoothAdapter adapter;

    private BluetoothConnection(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    // The one connection, started on first use; null when the phone has no Bluetooth.
    public static BluetoothConnection getInstance() {
        if (instance == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return null;
            }
            instance = new BluetoothConnection(adapter);
            running = true;
        }
        return instance;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void start() {
        running = getInstance() != null;
    }

    public void close() {
        running = false;
    }

    // The paired devices; none while the connection is closed.
    public List<BluetoothDevice> getDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (running && adapter.getBondedDevices() != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        return devices;
    }

    // Connects the plotter with this address: its port becomes the session's port, SerialTransport
    // the session's plotter link, and the link (stopped if it ran on an earlier port) starts its
    // status watchdog on this one.
    public SerialTransport connect(String address) throws IOException {
        AppSession session = AppSession.getInstance();
        session.port = new BluetoothPort(adapter.getRemoteDevice(address));
        SerialTransport transport = SerialTransport.getInstance();
        session.transport = transport;
        transport.stop();
        transport.start();
        return transport;
    }
}
