/*
 * Base dialog fragment that survives configuration changes and shows a title-less, transparent,
 * non-cancelable dialog sized to 80% of the screen width once it appears. The back key is
 * swallowed, and the window does not take input focus.
 */
package com.midera.cutanduse.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public class WidthLimitedDialogFragment extends DialogFragment {

    public WidthLimitedDialogFragment() {
        setRetainInstance(true);
    }

    /**
     * For example, a display 1080 pixels wide gives a dialog width of 864, with the height fitting
     * the content.
     */
    public void limitWidth() {
        if (getDialog() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            getDialog().getWindow().setLayout((int) (width * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Width is applied on show because the window has its final layout only at that
                // point.
                try {
                    limitWidth();
                } catch (DialogStateException e) {
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so together with
                // setCancelable(false) back cannot close the dialog; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        return dialog;
    }
}
