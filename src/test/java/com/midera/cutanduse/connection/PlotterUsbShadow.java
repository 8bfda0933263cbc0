package com.midera.cutanduse.connection;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import standin.PlotterStandIn;

/**
 * Robolectric's USB connection shadow only takes bytes out; this one carries bulk transfers both
 * ways between the app and the plotter stand-in (OUT endpoints to it, IN endpoints from it).
 */
@Implements(UsbDeviceConnection.class)
public class PlotterUsbShadow extends ShadowUsbDeviceConnection {
    static PlotterStandIn plotter;

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return true;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            return plotter.read(buffer, 0, length);
        }
        plotter.receive(buffer, 0, length);
        return length;
    }
}
