package app.usb;

/**
 * Runtime exception that is caught by {@link UsbSerialDriver} around its USB transfers.
 */
public class UsbTransferException extends RuntimeException {
}
