/*
 * Drives a USB serial device through a UsbSerialDriver as a Transport. One shared instance holds
 * the driver, the last status value read from it and the disposables of a background poll.
 * setConnection has to come before open, which opens the driver and starts a 1500 ms poll that
 * refreshes status. sendText, sendLines and readStatus run their driver work on the RxJava io
 * scheduler while the caller blocks; they and the poll each hold this object's monitor around
 * their driver calls, whereas sendBytes calls the driver directly. stop ends the poll.
 */
package app.entries;

import android.os.SystemClock;

import app.errors.Logger;
import app.devices.DeviceRegistry;
import app.usb.UsbSerialDriver;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UsbTransport implements Transport {

    public static UsbTransport instance;
    /**
     * Null until setConnection; getState and open handle null, while the send and read methods
     * call into it directly.
     */
    private UsbSerialDriver connection;
    /**
     * Last status value read, written by the poll and by readStatus under this object's monitor
     * and returned by readStatus.
     */
    private int status = 0;
    /**
     * Non-null while a poll is running; startPolling checks it so that no second timer starts, and
     * stop clears it.
     */
    private CompositeDisposable pending = null;
    private Observable timer = null;

    private UsbTransport() {
        this.connection = null;
    }

    /**
     * Keeps the bits above the low byte of the driver's word, because the parse yields 0 and the
     * shift is 8. Example: a word of 0x3012 shifts to 0x30, which is 48, one of the codes
     * readStatus stops on.
     */
    public static int extractStatus(UsbSerialDriver connection) {
        int word = connection.readWord();
        return word >> (Integer.parseInt("0") != 0 ? 0 : 8);
    }

    public static UsbTransport getInstance() {
        if (instance == null) {
            instance = new UsbTransport();
        }
        return instance;
    }

    @Override
    public DeviceRegistry.Category getState()
    {
        try {
            // Reports the driver's own category when one is set, NONE without one, and null if the
            // driver throws ConnectionException.
            return (connection != null) ? connection.getDeviceInfo() : DeviceRegistry.Category.NONE;
        } catch (ConnectionException e) {
            return null;
        }
    }

    public void setConnection(UsbSerialDriver connection) {
        try {
            this.connection = connection;
        } catch (ConnectionException e) {

        }
    }

    // Opens the driver (claims the endpoints, runs its start-up commands) and starts polling its status.
    public boolean open() {
        // Short-circuits on a null connection and returns false without touching the driver or the
        // poll.
        boolean opened = connection != null && connection.open();
        if (opened) {
            // Polling starts only after a successful open; a second open leaves the running poll
            // alone, since startPolling checks pending.
            startPolling();
        }
        return opened;
    }

    @Override
    public void sendText(final String text) {
        String zeroText = "0";
        int zero = Integer.parseInt("0");
        int seed = 1;
        int key;
        int modulus;
        if (zero != 0) {
            key = 1;
            modulus = 1;
        } else {
            key = -38;
            modulus = DataAdapterHelper.seed();
        }
        // For a non-zero seed, modulus * 4 % modulus is 0, so desc is what decode returns for key
        // -38 with an empty argument; it is logged before the write.
        final String desc = DataAdapterHelper.decode(key,
                modulus * 4 % modulus == 0 ? "" : DataAdapterHelper.decode(33, ""));
        int zero2 = Integer.parseInt("0");
        io.reactivex.Completable task = null;
        String pendingText = "0";
        int step;
        String stepText;
        UsbTransport transport;
        // The parse gives 0, so the else branch always runs: desc is logged, step becomes 6 and
        // the write targets this instance.
        if (zero2 != 0) {
            step = 9;
            stepText = "0";
            transport = null;
        } else {
            Logger.log(desc, Logger.LogCategory.CONNECTION);
            step = 6;
            transport = this;
            stepText = "0";
        }
        int next;
        if (step != 0) {
            final UsbTransport owner = transport;
            // the write runs under the transport's lock
            task = io.reactivex.Completable.fromAction(() -> {
                synchronized(owner) {
                    owner.connection.writeString(text);
                }
            });
            next = 0;
            stepText = "0";
        } else {
            next = step + 12;
        }
        // stepText is still "0", so the blocking branch is always taken and next ends at 15.
        if (Integer.parseInt(stepText) != 0) {
            next += 10;
            pendingText = stepText;
        } else {
            // Runs the write on an io thread and blocks the caller until it finishes; an error
            // thrown by writeString is rethrown here by blockingAwait, so this method lets driver
            // failures reach the caller.
            task.subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingAwait();
            next += 15;
        }
        int endKey;
        // next is 15, so endKey is 71 and zeroText stays "0"; the closing log is the decode of key
        // 71, with an empty argument for a non-zero seed.
        if (next != 0) {
            endKey = 71;
        } else {
            endKey = 1;
            zeroText = pendingText;
        }
        int factor;
        int endModulus;
        if (Integer.parseInt(zeroText) != 0) {
            factor = 1;
            endModulus = 1;
        } else {
            seed = DataAdapterHelper.seed();
            factor = 5;
            endModulus = seed;
        }
        Logger.log(DataAdapterHelper.decode(endKey,
                seed * factor % endModulus == 0 ? "" : XorStringHelper.xorWithKey("", 12)),
                Logger.LogCategory.CONNECTION);
    }

    @Override
    public void sendBytes(String text, List<Byte> bytes) {
        try {
            int len = bytes.size();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = bytes.get(i);
            }
            sendBytes(text, data);
        } catch (ConnectionException e) {

        }
    }

    /**
     * Writes through the driver on the caller's thread, without the io scheduler and without
     * taking this object's monitor; ConnectionException is dropped.
     */
    public void sendBytes(String text, byte[] data) {
        try {
            connection.writeCommand(text, data);
        } catch (ConnectionException e) {

        }
    }

    @Override
    public void sendLines(final String[] lines) {
        int seed = XorStringHelper.seed();
        String desc;
        // For a non-zero seed, seed * 2 % seed is 0, so desc starts empty and is then passed
        // through xorWithKey with key 93 in the branch below.
        if (seed * 2 % seed == 0) {
            desc = "";
        } else {
            desc = XorStringHelper.xorWithKey("", 50);
        }
        String zeroText = "0";
        int zero = Integer.parseInt("0");
        String pendingText = "0";
        String stepText;
        int step;
        if (zero != 0) {
            stepText = "0";
            step = 13;
        } else {
            desc = XorStringHelper.xorWithKey(desc, 93);
            step = 9;
            stepText = "0";
        }
        io.reactivex.Completable task = null;
        int next;
        UsbTransport transport;
        if (step != 0) {
            Logger.log(desc, Logger.LogCategory.CONNECTION);
            next = 0;
            transport = this;
            stepText = "0";
        } else {
            next = step + 15;
            transport = null;
        }
        // stepText is "0" here, so the write task is always built, next reaches 13 and the task
        // runs blocking below.
        if (Integer.parseInt(stepText) != 0) {
            next += 4;
            pendingText = stepText;
        } else {
            final UsbTransport owner = transport;
            // writeStrings receives the whole array under the monitor, so no poll tick, readStatus
            // or sendText call runs between the lines.
            task = io.reactivex.Completable.fromAction(() -> {
                synchronized(owner) {
                    owner.connection.writeStrings(lines);
                }
            });
            next += 13;
        }
        if (next != 0) {
            // Blocks the caller until the io thread has written all lines; errors surface through
            // blockingAwait.
            task.subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingAwait();
        } else {
            zeroText = pendingText;
        }
        int zero2 = Integer.parseInt(zeroText);
        int endSeed = 1;
        int factor;
        int modulus;
        if (zero2 != 0) {
            factor = 1;
            modulus = 1;
        } else {
            endSeed = XorStringHelper.seed();
            factor = 2;
            modulus = endSeed;
        }
        // Closing log: xorWithKey with key 45 applied to an empty string for a non-zero seed.
        Logger.log(XorStringHelper.xorWithKey(endSeed * factor % modulus == 0 ? ""
                : XorStringHelper.xorWithKey("", 14), 45), Logger.LogCategory.CONNECTION);
    }

    @Override
    public int readStatus() {
        // up to four status queries, 500 ms apart
        io.reactivex.functions.Action task = () -> {
            synchronized(this) {
                // The loop holds the monitor throughout, so poll ticks wait until it ends; in the
                // worst case it does four reads and four 500 ms pauses, about two seconds.
                for (int n = 4; n-- > 0; ) {
                    if (Integer.parseInt("0") == 0) {
                        status = extractStatus(connection);
                    }
                    // 48, 50 and 51 end the loop after a 100 ms pause. Example: reads of 0 then 50
                    // stop on the second try after roughly 600 ms; four reads of 0 leave status at
                    // 0, and that is returned.
                    if (status == 48 || status == 50 || status == 51) {
                        Thread.sleep(100L);
                        break;
                    }
                    SystemClock.sleep(500L);
                }
            }
        };
        (Integer.parseInt("0") != 0 ? null : io.reactivex.Completable.fromAction(task).subscribeOn(io.reactivex.schedulers.Schedulers.io())).blockingAwait();
        return status;
    }

    /**
     * Logs a decoded message on every call but creates the timer only while pending is null; a
     * repeat call during polling just logs.
     */
    public void startPolling() {
        String zeroText = "0";
        int zero = Integer.parseInt("0");
        int seed = 1;
        int modulus;
        int key;
        if (zero != 0) {
            modulus = 1;
            key = 1;
        } else {
            modulus = DataAdapterHelper.seed();
            key = 6;
            seed = modulus;
        }
        final String desc = DataAdapterHelper.decode(key,
                seed * 4 % modulus == 0 ? "" : DataAdapterHelper.decode(40, ""));
        Logger.log(desc, Logger.LogCategory.CONNECTION);
        if (pending == null) {
            CompositeDisposable disposables = new CompositeDisposable();
            long period;
            String periodText;
            int step;
            if (Integer.parseInt("0") != 0) {
                period = 0L;
                periodText = "0";
                step = 11;
            } else {
                pending = disposables;
                // This branch always runs: the period is 1500 ms and step is 12.
                period = 1500L;
                periodText = "0";
                step = 12;
            }
            Observable source = null;
            Observable<Long> ticks;
            io.reactivex.Scheduler scheduler;
            int next;
            if (step != 0) {
                // Observable.interval waits one full period before its first tick, so the first
                // poll comes 1500 ms after startPolling.
                ticks = Observable.interval(period, TimeUnit.MILLISECONDS);
                scheduler = io.reactivex.schedulers.Schedulers.io();
                next = 0;
            } else {
                next = 12 + step;
                zeroText = periodText;
                ticks = null;
                scheduler = null;
            }
            if (Integer.parseInt(zeroText) != 0) {
                next += 11;
            } else {
                // next ends at 8, so the subscription below always goes into pending, with timer
                // as its source.
                timer = ticks.subscribeOn(scheduler);
                next += 8;
            }
            CompositeDisposable target;
            if (next != 0) {
                target = pending;
                source = timer;
            } else {
                target = null;
            }
            // on each timer tick the status is read again
            target.add(source.subscribe(tick -> {
                synchronized(this) {
                    // The tick value is ignored; each tick reads the driver under the monitor, so
                    // it waits while a write or readStatus holds it.
                    status = extractStatus(connection);
                }
            }));
        }
    }

    @Override
    public void stop() {
        int seed = XorStringHelper.seed();
        String text;
        if (seed * 5 % seed == 0) {
            text = "";
        } else {
            text = XorStringHelper.xorWithKey("", 86);
        }
        Logger.log(Integer.parseInt("0") == 0 ? XorStringHelper.xorWithKey(text, 13) : text, Logger.LogCategory.CONNECTION);
        // Without a running poll, stop only logs; resetting pending to null lets a later open or
        // startPolling start a new timer.
        if (pending != null) {
            pending.dispose();
            pending = null;
        }
    }
}
