package app.entries;

import app.devices.DeviceRegistry;

import java.util.List;

/**
 * General interface of a class that carries data to the plotter.
 */
public interface Transport {
    /*
     * Sends the given text.
     */
    void sendText(String text);

    /*
     * Sends the given binary data.
     */
    void sendBytes(String kind, List<Byte> bytes);

    /*
     * Sends the given text lines one after another.
     */
    void sendLines(String[] lines);

    /*
     * Checks the link's current status.
     */
    int readStatus();

    /*
     * Checks the link's state.
     */
    DeviceRegistry.Category getState();

    /*
     * Stops the link's (Transport's) work.
     */
    void stop();
}
