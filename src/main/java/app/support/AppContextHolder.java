/*
 * Resolves the process-wide application Context on demand and caches it in a static field, so
 * later calls return the cached value without reflection. Loading the class also starts a
 * lowest-priority background handler thread named after the class.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class AppContextHolder {

    private static final Map<String, Object> stateRegistry = new HashMap<String, Object>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static Handler handler = BackgroundHandler.createDefaultHandler(AppContextHolder.class.getSimpleName(), null);

    private AppContextHolder() {
    }

    /**
     * Throws IllegalStateException if the Application cannot be obtained; the wrapped cause can be
     * null because ReflectionUtil.invokeMethod swallows its own errors and just returns null.
     */
    public static Context getApplicationContext() {
        if (appContext == null) {
            synchronized (AppContextHolder.class) {
                Throwable exception = null;
                // The second null check under the lock keeps two racing threads from both doing
                // the lookup.
                if (appContext == null) {
                    // Looks up the running Application through ActivityThread.currentApplication().
                    try {
                        final Class<?> appThreadClass = Class.forName("android.app.ActivityThread");
                        final Method currentApplicationMethod = ReflectionUtil.findMethodInHierarchy(appThreadClass, "currentApplication");
                        appContext = (Context) ReflectionUtil.invokeStaticMethod(currentApplicationMethod);
                    } catch (final Throwable t) {
                        exception = t;
                    }
                    if (appContext == null) {
                        throw new IllegalStateException(exception);
                    }
                }
            }
        }
        return Preconditions.requireNonNull(appContext);
    }
}
