/*
 * ValueSink attached to the activity. Integer and string values are logged at debug level behind a
 * fixed prefix, while an object value is taken as a function name and starts communication.
 * Starting communication switches the session to the serial port transport, posts a USB cable icon
 * update to the UI thread, stops the USB watchdog and clears any pending command.
 */
package com.midera.cutanduse.activities;

import app.device.ValueSink;
import app.entries.AppSession;
import app.entries.SerialPortTransport;
import app.errors.Logger;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;

class LogCallback implements ValueSink {
    final ActivityTop_v3 activity;
    LogCallback(ActivityTop_v3 activity) { this.activity = activity; };

    @Override
    public void writeInt(int intValue) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(
                DataAdapterHelper.decode( 5, "")
                +intValue);
        Logger.log(stringBuilder.toString(), Logger.LogLevel.DEBUG);
    }

    @Override
    public void write(Object value) {
        try {
            // The value is cast to String, so a non-string value throws ClassCastException, which
            // the ActivityStateException handler does not catch.
            startCommunication((String)value);
        } catch (ActivityStateException e) {};
    }

    @Override
    public void writeString(String stringValue) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DataAdapterHelper.decode( 6, "")+stringValue);
        Logger.log(stringBuilder.toString(), Logger.LogLevel.DEBUG);
    }

    public void startCommunication(String functionName) {
        AppSession.getInstance().transport = SerialPortTransport.getInstance();

        // The icon change goes through runOnUiThread because views may only be changed on the UI
        // thread.
        activity.runOnUiThread(new ShowUsbCableRunnable(this));

        // usbWatchdog and setPendingCommand are static on the activity class, so this changes
        // shared state rather than state held only by this sink's activity.
        ActivityTop_v3.usbWatchdog.stop();
        ActivityTop_v3.setPendingCommand(null);
        Logger.log(XorStringHelper.decode("", 615), Logger.LogLevel.DEBUG);
    }
}
