package app.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import app.devices.DeviceRegistry;

/*
Abstract implementation of driver for communication between Android and serial device.
 */
public abstract class UsbDriver {

    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;

    public UsbDriver(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /**
     * Factory method to determine appropriate driver for the given USB device.
     *
     * @param device a valid USB device
     * @param conn dedicated UsbDeviceConnection for use with the driver
     * @return a driver suitable for the given device or <code>null</code>, if no driver is found
     */
    public static UsbDriver createDriver(UsbDevice device, UsbDeviceConnection conn) {
        try {
            return UsbDriver.createDriver(device, conn, -1);
        } catch (UsbDriverException e) {
            return null;
        }
    }

    /**
     * Factory method to determine appropriate driver for the given USB device or a specific interface of the device.
     * @param device a valid USB device
     * @param conn Connection for the USB device
     * @param defaultInterface selected interface or a negative value. If negative, the driver uses the first interface.
     * @return appropriate driver for the device or <code>null</code>, if the device is not supported
     */
    public static UsbDriver createDriver(UsbDevice device, UsbDeviceConnection conn, int defaultInterface) {
        int vendorId = device.getVendorId();
        int productId;
        if (Integer.parseInt("0") != 0) {
            productId = vendorId;
            vendorId = 1;
        } else {
            productId = device.getProductId();
        }
        if (DeviceRegistry.isSupported(vendorId, productId)) {
            return new UsbSerialDriver(device, conn, defaultInterface);
        }
        return null;
    }

    /**
     * Open a connection to the provided device with the specified driver.
     * @return <true> if connection was opened correctly, <false> otherwise.
     */
    public abstract boolean open();
}
