package app.dialogs2;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Yeniden kullanılabilen bilgilendirme diyaloğu yardımcı sınıfıdır.
 */
public class DialogHelper {
    public static AlertDialog.Builder buildDialog(Context ctx, String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setTitle(title);

        builder.setMessage(body);

        return builder;
    }
}
