/*
 * Broadcast receiver that maps USB intent actions to a numeric type and acts on two of them. One
 * attaches the USB transport to the session, gives it the USB service's driver and opens it. The
 * other stops the transport, drops its connection and clears the session transport. Both record
 * the activity's USB connection state and refresh its connection views, while every other action
 * returns early.
 */
package com.midera.cutanduse.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.entries.AppSession;
import app.entries.UsbTransport;
import app.usb.UsbSerialDriver;

class UsbStateReceiver extends BroadcastReceiver {
    final ActivityTop_v3 activity;
    UsbStateReceiver(ActivityTop_v3 activity) { this.activity = activity; };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int actionType = -1;
        // The hash code first narrows the candidates, and each case then compares the full string
        // because different strings can share a hash; an unmatched action keeps type -1.
        switch (action.hashCode()) {
            case -825699441:
                if (action.equals(XorStringHelper.decode("", 3)))
                    actionType = 4;
                break;

            case -11684077:
                if (action.equals(XorStringHelper.decode("", 4)))
                    actionType = 2;
                break;

            case 165579391:
                if (action.equals(XorStringHelper.decode("", 4)))
                    actionType = 0;
                break;

            case 225209075:
                if (action.equals(XorStringHelper.decode("", 38)))
                    actionType = 1;
                break;

            case 1136385919:
                if (action.equals(XorStringHelper.decode("", 1647)))
                    actionType = 3;
                break;

            case 2080044846:
                if (action.equals(XorStringHelper.decode("", 4)))
                    actionType = 5;
                break;

            default:
                break;
        }
        // only two of the recognised actions change the connection
        if (actionType != 2) {
            // Types 0, 1, 3 and 5, and an unmatched -1, all return here without refreshing the
            // views.
            if (actionType != 4)
                return;
            // The transport is stopped before its connection is dropped, and the session transport
            // is cleared so the session no longer refers to it.
            UsbTransport.getInstance().stop();
            UsbTransport.getInstance().setConnection(null);
            AppSession.getInstance().transport = null;
            ActivityTop_v3.setUsbConnected(false);
        } else {
            AppSession.getInstance().transport = UsbTransport.getInstance();
            // The USB service must already be bound here, and the driver is set before open() so
            // the transport opens on that connection.
            UsbTransport.getInstance().setConnection((UsbSerialDriver)activity.getUsbService().getDriver());
            UsbTransport.getInstance().open();
            ActivityTop_v3.setUsbConnected(true);
        }
        activity.updateConnectionViews();
    }
}
