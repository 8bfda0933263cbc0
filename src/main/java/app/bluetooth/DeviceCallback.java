/*
 * Holds a CallbackOwner as a ResponseReader completion listener and declares no methods of its
 * own.
 */
package app.bluetooth;

import com.midera.cutanduse.connection.ResponseReader;

public final class DeviceCallback implements ResponseReader.CompletionListener {

    private final CallbackOwner owner;

    public DeviceCallback(CallbackOwner owner) {
        this.owner = owner;
    }
}
