/*
 * Unchecked exception that DeviceViewModel catches and ignores when connection calls fail.
 */
package app.bluetooth;

public class ConnectionException extends RuntimeException {
}
