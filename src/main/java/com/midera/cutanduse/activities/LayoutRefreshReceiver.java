/*
 * Broadcast receiver that passes the activity's root view to LocalizationHelper.translateViews,
 * then restores the fragment manager's current fragments and refreshes the activity's texts, in
 * that order.
 */
package com.midera.cutanduse.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import app.store.LocalizationHelper;

class LayoutRefreshReceiver extends BroadcastReceiver {
    final ActivityTop_v3 activity;
    LayoutRefreshReceiver(ActivityTop_v3 activity)
    { this.activity = activity; };

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalizationHelper.translateViews(context, (ViewGroup)activity.findViewById(
                android.R.id.content).getRootView());

        activity.restoreFragments(activity.getSupportFragmentManager().getFragments());
        activity.updateTexts();
    }
}
