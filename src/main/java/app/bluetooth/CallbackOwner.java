package app.bluetooth;

/**
 * The part that a DeviceCallback keeps; it is only stored.
 */
public class CallbackOwner {
}
