/*
 * Unchecked exception type that adds no fields or constructors of its own.
 */
package app.bluetooth;

public class BluetoothException extends RuntimeException {
}
