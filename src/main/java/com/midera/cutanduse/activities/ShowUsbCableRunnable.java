/*
 * Runnable that LogCallback posts to the UI thread; it sets the activity's USB icon to the blue
 * cable drawable and ignores ActivityUpdateException.
 */
package com.midera.cutanduse.activities;

import com.plotter.pea.lamelplotterapp.R;

class ShowUsbCableRunnable implements Runnable {
    final LogCallback outer;
    ShowUsbCableRunnable(LogCallback outer) { this.outer = outer; };

    @Override
    public void run() {
        try {
            outer.activity.setUsbIcon(R.drawable.gfx_v3_usb_cable_blue);
        } catch (ActivityUpdateException e) {};
    }
}
