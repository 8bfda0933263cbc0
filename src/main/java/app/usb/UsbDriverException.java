package app.usb;

/**
 * Runtime exception caught by {@link UsbDriver} while creating a driver; the factory then returns
 * <code>null</code>.
 */
public class UsbDriverException extends RuntimeException {

}
