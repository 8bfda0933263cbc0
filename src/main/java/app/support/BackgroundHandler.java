/*
 * Creates HandlerThread-backed Handlers: each call starts a new thread and binds a Handler to its
 * Looper, so posted messages run off the calling thread.
 */
package app.support;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A utility to create background threads and handlers.
 */
public final class BackgroundHandler implements Runnable {

    private static AtomicInteger threadCounter;

    private BackgroundHandler() {
    }

    public static Handler createHandler(final String threadName,
            final int priority, final Handler.Callback callback) {
        // A null name falls back to a generated one, so two unnamed calls yield
        // BackgroundHandler-1 then BackgroundHandler-2.
        final String actualThreadName = threadName != null ? threadName
                : generateThreadName();
        final HandlerThread backgroundThread = new HandlerThread(
                actualThreadName, priority);
        backgroundThread.start();
        // getLooper blocks until the started thread has prepared its Looper, which is why start
        // must come first.
        return new Handler(backgroundThread.getLooper(), callback);
    }

    public static Handler createDefaultHandler(final String threadName,
            final Handler.Callback callback) {
        // Uses the lowest thread priority, so this work yields to other threads.
        return createHandler(threadName, android.os.Process.THREAD_PRIORITY_LOWEST, callback);
    }

    private static String generateThreadName() {
        AtomicInteger counter = threadCounter;
        if (counter == null) {
            counter = new AtomicInteger();
            threadCounter = counter;
        }
        return BackgroundHandler.class.getSimpleName() + "-" + counter.incrementAndGet();
    }

    // Quits the looper of the thread this runs on.
    @Override
    public void run() {
        Looper.myLooper().quit();
    }
}
