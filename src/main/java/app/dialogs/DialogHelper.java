/*
 * Makes an AlertDialog.Builder with the given title and message and returns it without building or
 * showing it, so callers can add buttons first.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Helper that builds a reusable information dialog.
 */
public class DialogHelper {
    public static AlertDialog.Builder buildDialog(Context ctx, String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setTitle(title);

        builder.setMessage(body);

        return builder;
    }
}
