package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.errors.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial (RFCOMM) link to a Bluetooth plotter: writes commands and reads the plotter's reply.
 */
public class BluetoothPort {

    // the standard Serial Port Profile service
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothSocket socket;
    private final InputStream input;
    private final OutputStream output;

    public BluetoothPort(BluetoothDevice device) throws IOException {
        socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        socket.connect();
        input = socket.getInputStream();
        output = socket.getOutputStream();
    }

    // Sends the data and returns the reply that arrives within timeoutMs, or an empty array when none does.
    public synchronized byte[] exchange(byte[] data, int timeoutMs) {
        try {
            // a late reply to an earlier request is not this one's
            while (input.available() > 0) {
                input.skip(input.available());
            }
            write(data);
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (System.currentTimeMillis() < deadline) {
                int count = input.available();
                if (count > 0) {
                    byte[] buffer = new byte[count];
                    reply.write(buffer, 0, input.read(buffer, 0, count));
                } else if (reply.size() > 0) {
                    Thread.sleep(20L);
                    if (input.available() == 0) {
                        break;
                    }
                } else {
                    Thread.sleep(10L);
                }
            }
            return reply.toByteArray();
        } catch (IOException | InterruptedException e) {
            Logger.log(String.valueOf(e), Logger.LogLevel.warn);
            return new byte[0];
        }
    }

    public synchronized void write(byte[] data) {
        try {
            output.write(data);
            output.flush();
        } catch (IOException e) {
            Logger.log(String.valueOf(e), Logger.LogLevel.warn);
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            Logger.log(String.valueOf(e), Logger.LogLevel.warn);
        }
    }
}
