/*
 * Keeps at most one device and driver. findDevice runs when the service is created and on each
 * permission or attach broadcast, and a detach clears both. When the plotter has no permission
 * yet, findDevice asks for it and returns. The permission broadcast then runs findDevice again,
 * and it opens the device. Bound clients reach the service through UsbBinder.getService and take
 * the driver from getDriver.
 */
package com.midera.cutanduse.connection;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import app.devices.DeviceRegistry;
import app.usb.UsbDriver;

/**
 * The USB side of the plotter link: finds an attached plotter, asks for permission to use it,
 * opens it and creates its driver (UsbDriver.createDriver). The main activity binds it and hands
 * the driver to UsbTransport.
 */
public class UsbService extends Service {

    /**
     * Built from the class name so it is unique to this app. The permission request sends it, and
     * usbReceiver matches it.
     */
    public static final String ACTION_USB_PERMISSION = UsbService.class.getName() + ".USB_PERMISSION";

    private final IBinder binder = new UsbBinder();
    private UsbManager usbManager;
    private UsbDevice device;
    private UsbDriver driver;
    private Handler handler;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // findDevice checks permission again itself, so the broadcast's extras are not read
            // here.
            if (ACTION_USB_PERMISSION.equals(action) || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                findDevice();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // The code does not check which device was detached. Clearing the driver lets the
                // next attach or permission broadcast search again.
                device = null;
                driver = null;
            }
        }
    };

    public class UsbBinder extends Binder {
        public UsbService getService() {
            return UsbService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The receiver is registered before findDevice, so the reply to a permission request made
        // there can be received.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(usbReceiver, filter);
        }
        findDevice();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(usbReceiver);
        super.onDestroy();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // The driver of the attached plotter (not yet opened), or null.
    public UsbDriver getDriver() {
        return driver;
    }

    // Takes the first supported plotter: asks for permission, or opens it and creates its driver.
    void findDevice() {
        // With a driver already present, the search is skipped, which keeps one driver at a time.
        if (driver != null) {
            return;
        }
        for (UsbDevice candidate : usbManager.getDeviceList().values()) {
            // Devices with unsupported vendor and product ids are skipped. The first supported one
            // in the map's order is taken.
            if (!DeviceRegistry.isSupported(candidate.getVendorId(), candidate.getProductId())) {
                continue;
            }
            device = candidate;
            if (!usbManager.hasPermission(candidate)) {
                // setPackage addresses the broadcast to this app only. FLAG_MUTABLE lets the
                // system add the permission result to the intent.
                Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
                usbManager.requestPermission(candidate, PendingIntent.getBroadcast(this, 0, permission,
                        PendingIntent.FLAG_MUTABLE));
                // Waits for the ACTION_USB_PERMISSION broadcast, which runs findDevice again.
                return;
            }
            UsbDeviceConnection connection = usbManager.openDevice(candidate);
            // If openDevice returns null, driver stays null and device stays set, so a later
            // broadcast tries again.
            if (connection != null) {
                driver = UsbDriver.createDriver(candidate, connection);
            }
            // Only the first supported device is tried.
            return;
        }
    }
}
