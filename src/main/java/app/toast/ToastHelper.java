package app.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.support.AppContextHolder;

/**
 * A helper class which provides convenience methods for Toast, offloading actions to the UI
 * thread
 */
public final class ToastHelper implements Handler.Callback {

    /**
     * Every toast message is handled on the main looper, so the show methods may be called from
     * any thread.
     */
    private static final Handler mainHandler = new Handler(
            Looper.getMainLooper(), new ToastHelper());

    private ToastHelper() {
    }

    /**
     * Displays a short toast to the user
     *
     * @param message the string to be displayed
     */
    public static void showShortToast(final CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    private static void showToast(final CharSequence message,
            final int duration) {
        // The duration travels in what and the text in obj; handleMessage reads them back in that
        // layout.
        Message.obtain(mainHandler, duration, message).sendToTarget();
    }

    /**
     * Displays a long toast to the user
     *
     * @param message the text to be displayed
     */
    public static void showLongToast(final CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Throws IllegalStateException on the main thread if the application context cannot be
        // resolved.
        final Context appContext = AppContextHolder.getApplicationContext();
        final CharSequence message = (CharSequence) msg.obj;
        final Toast toast = Toast.makeText(appContext, message, msg.what);
        toast.show();
        return true;
    }
}
