package com.midera.cutanduse.connection;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import app.entries.AppSession;
import app.entries.UsbTransport;
import app.usb.UsbSerialDriver;

import com.midera.cutanduse.activities.ActivityTop_v3;

import org.robolectric.RuntimeEnvironment;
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
    public static PlotterStandIn plotter;

    /** Attaches the stand-in as a USB plotter of this product: the app's USB service finds it when it starts. */
    public static void attach(PlotterStandIn standIn, int productId) {
        plotter = standIn;
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(plotterDevice(productId), true);
    }

    /** The plotter's attach as UsbStateReceiver hands it on (its blanked action names match no intent here). */
    public static void link(ActivityTop_v3 activity) {
        AppSession.getInstance().transport = UsbTransport.getInstance();
        UsbTransport.getInstance().setConnection((UsbSerialDriver) activity.getUsbService().getDriver());
        UsbTransport.getInstance().open();
    }

    // a plotter on USB: one interface with a bulk IN and a bulk OUT endpoint
    public static UsbDevice plotterDevice(int productId) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "serial", 255, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "plotter", 0, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0b4d, productId, 0, 0, 0, "maker", "plotter", "1.0",
                new UsbConfiguration[] {configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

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
