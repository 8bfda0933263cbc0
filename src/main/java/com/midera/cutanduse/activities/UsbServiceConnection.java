/*
 * Service connection that hands the bound USB service to the activity and points the service's
 * handler at the activity's USB handler; on disconnect it clears the activity's service reference.
 */
package com.midera.cutanduse.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.midera.cutanduse.connection.UsbService;

class UsbServiceConnection implements ServiceConnection {
    final ActivityTop_v3 activity;
    UsbServiceConnection(ActivityTop_v3 activity) { this.activity = activity; };

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.setUsbService(((UsbService.UsbBinder)iBinder).getService());
        // This reads back the field just set, so setUsbService must store the service in
        // activity.usbService before the handler is attached.
        activity.usbService.setHandler(activity.usbHandler);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        try {
            activity.setUsbService(null);
        } catch (ActivityStateException e) {}
    }
}
