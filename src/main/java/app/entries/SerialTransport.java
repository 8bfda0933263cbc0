package app.entries;

import android.os.SystemClock;

import app.devices.DeviceRegistry;
import com.midera.cutanduse.activities.StringDecoder;
import com.midera.cutanduse.dataadapters.StringCipher;
import app.bluetooth.BluetoothPort;
import app.errors.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Watches the status of the device port and sends to and receives from it.
 */
public class SerialTransport implements Transport {
    public static SerialTransport instance;
    private Observable timer = null;
    private BluetoothPort port = null;
    private int lastReading = 0;
    private DeviceRegistry.Category state = DeviceRegistry.Category.IDLE;
    private int retryLimit = 4;
    private int retriesLeft = 4;
    private int stateRetries = 3;

    private CompositeDisposable pending = null;

    private SerialTransport() {
    }

    /*
     * Returns the single SerialTransport object.
     *
     * @return the single object
     */
    public static SerialTransport getInstance() {
        if (instance == null)
            instance = new SerialTransport();

        return instance;
    }

    public void start() {
        DeviceRegistry.Category idle = DeviceRegistry.Category.IDLE;
        String marker = "0";
        int retries;
        if (Integer.parseInt("0") != 0) {
            retries = 1;
        } else {
            state = idle;
            retries = 3;
        }
        stateRetries = retries;

        if (pending == null) {
            CompositeDisposable newPending = new CompositeDisposable();
            int check = Integer.parseInt("0");
            SerialTransport owner = null;
            AppSession appSession;
            if (check != 0) {
                appSession = null;
            } else {
                pending = newPending;
                appSession = AppSession.getInstance();
            }

            port = appSession.port;

            int step;
            String nextMarker;
            Observable<Long> ticks;
            if (Integer.parseInt("0") != 0) {
                step = 10;
                nextMarker = "0";
                ticks = null;
            } else {
                ticks = Observable.interval(3000L, TimeUnit.MILLISECONDS);
                nextMarker = "0";
                step = 9;
            }
            if (step != 0) {
                timer = ticks.subscribeOn(io.reactivex.schedulers.Schedulers.io());
            } else {
                marker = nextMarker;
            }
            CompositeDisposable target;
            if (Integer.parseInt(marker) != 0) {
                target = null;
            } else {
                target = pending;
                owner = this;
            }

            target.add(owner.timer.subscribe(tick -> {
                synchronized (this) {
                    // Reads the status word.
                    if ((lastReading = readStatusWord()) == -1) {
                        // ERROR CASE
                        // While one or more attempts are left, lower the retry counter.
                        if (retriesLeft > 0) {
                            int check1 = Integer.parseInt("0");
                            int left = 1;
                            if (check1 == 0) {
                                left = retriesLeft - 1;
                            }
                            retriesLeft = left;
                            // When no attempts are left, the connection is closed.
                            if (left == 0) {
                                String closeMarker = "0";
                                int next;
                                if (Integer.parseInt("0") != 0) {
                                    next = 6;
                                } else {
                                    retriesLeft = retryLimit;
                                    next = 13;
                                    closeMarker = "0";
                                }
                                if (next != 0) {
                                    port.close();
                                    closeMarker = "0";
                                }
                                if (Integer.parseInt(closeMarker) == 0) {
                                    pending.dispose();
                                }
                                pending = null;

                                AppSession.getInstance().setStatus(0);
                            } else
                                AppSession.getInstance().setStatus(2);
                        }
                    } else {
                        retriesLeft = retryLimit;

                        AppSession.getInstance().setStatus(3);
                    }
                }
            }));
        }
    }

    /*
     * Returns the device's current state.
     */
    @Override
    public DeviceRegistry.Category getState() {
        if (state == DeviceRegistry.Category.IDLE && stateRetries-- > 0) {
            Callable request = () -> {
                synchronized (this) {
                    BluetoothPort currentPort = port;
                    int check = Integer.parseInt("0");
                    byte[] buf = null;
                    int step;
                    StringBuilder builder;
                    if (check != 0) {
                        step = 10;
                        builder = null;
                    } else {
                        builder = new StringBuilder();
                        step = 15;
                    }
                    int seed = 1;
                    int factor;
                    int divisor;
                    if (step != 0) {
                        seed = StringDecoder.seed();
                        factor = 5;
                        divisor = seed;
                    } else {
                        factor = 1;
                        divisor = 1;
                    }
                    String cmd;
                    if (seed * factor % divisor == 0) {
                        cmd = "";
                    } else {
                        cmd = StringCipher.decode(14, "");
                    }
                    String marker = "0";
                    int next;
                    if (Integer.parseInt("0") != 0) {
                        next = 12;
                    } else {
                        cmd = StringDecoder.decode(cmd, 513);
                        next = 13;
                        marker = "0";
                    }
                    if (next != 0) {
                        builder.append(cmd);
                        cmd = Character.toString('\u0003');
                        marker = "0";
                    }
                    return currentPort.exchange(Integer.parseInt(marker) == 0 ? builder.append(cmd).toString().getBytes() : buf, 500);
                }
            };

            int flag = Integer.parseInt("0");
            String fallback = null;
            byte[] resp = (byte[]) (flag != 0 ? null : Observable.fromCallable(request).subscribeOn(io.reactivex.schedulers.Schedulers.io())).blockingFirst();

            if (resp != null) {
                int flag1 = Integer.parseInt("0");
                int seed = 1;
                int divisor;
                int key;
                if (flag1 != 0) {
                    divisor = 1;
                    key = 1;
                } else {
                    divisor = StringCipher.seed();
                    key = 70;
                    seed = divisor;
                }
                String tag = StringCipher.decode(key,
                        seed * 3 % divisor == 0 ? ""
                        : StringDecoder.decode("", 115));
                int next;
                if (Integer.parseInt("0") != 0) {
                    next = 5;
                } else {
                    Logger.log(tag, resp, Logger.LogLevel.d);
                    next = 14;
                }
                Logger.log(next != 0 ? new String(resp) : fallback, Logger.LogLevel.d);

                String reply = new String(resp);

                int seedReady = StringCipher.seed();
                if (reply.startsWith(StringCipher.decode(4,
                        seedReady * 4 % seedReady == 0 ? ""
                        : StringDecoder.decode("", 54))))
                    state = DeviceRegistry.Category.READY;

                int seedBusy = StringCipher.seed();
                if (reply.startsWith(StringCipher.decode(123,
                        seedBusy * 4 % seedBusy != 0
                        ? StringDecoder.decode("", 81)
                        : "")))
                    state = DeviceRegistry.Category.BUSY;

                int seedError = StringCipher.seed();
                if (reply.startsWith(StringCipher.decode(100,
                        seedError * 2 % seedError != 0 ? StringDecoder.decode("", 36)
                        : "")))
                    state = DeviceRegistry.Category.ERROR;

                int seedOffline = StringCipher.seed();
                if (reply.startsWith(StringCipher.decode(61,
                        seedOffline * 4 % seedOffline != 0 ? StringCipher.decode(57, "") : "")))
                    state = DeviceRegistry.Category.OFFLINE;
            }
        }

        return state;
    }

    /*
     * Sends text.
     */
    @Override
    public void sendText(String text) {
        try {
            io.reactivex.Completable.fromAction(() -> {
                    synchronized (SerialTransport.this) {
                        StringBuilder builder = new StringBuilder();
                        int check = Integer.parseInt("0");
                        int seed = 1;
                        int step;
                        String marker;
                        int etx;
                        if (check != 0) {
                            step = 10;
                            marker = "0";
                            etx = 1;
                        } else {
                            builder.append(text);
                            marker = "0";
                            etx = 3;
                            step = 7;
                        }
                        byte[] buf = null;
                        String cmd;
                        if (step != 0) {
                            cmd = builder.append(Character.toString((char) etx)).toString();
                            marker = "0";
                        } else {
                            cmd = null;
                        }
                        int logSeed;
                        if (Integer.parseInt(marker) != 0) {
                            logSeed = 1;
                        } else {
                            buf = cmd.getBytes();
                            logSeed = StringDecoder.seed();
                        }
                        String tag;
                        if (logSeed * 4 % logSeed == 0) {
                            tag = "";
                        } else {
                            tag = StringCipher.decode(105, "");
                        }
                        String logMarker = "0";
                        int next;
                        if (Integer.parseInt("0") != 0) {
                            next = 12;
                        } else {
                            tag = StringDecoder.decode(tag, 5);
                            next = 9;
                            logMarker = "0";
                        }
                        if (next != 0) {
                            Logger.log(tag, buf, Logger.LogLevel.d);
                            logMarker = "0";
                        }
                        int factor;
                        int divisor;
                        if (Integer.parseInt(logMarker) != 0) {
                            factor = 1;
                            divisor = 1;
                        } else {
                            seed = StringDecoder.seed();
                            factor = 2;
                            divisor = seed;
                        }
                        String recordTag;
                        if (seed * factor % divisor == 0) {
                            recordTag = "";
                        } else {
                            recordTag = StringCipher.decode(102, "");
                        }
                        int recordStep;
                        if (Integer.parseInt("0") != 0) {
                            recordStep = 4;
                        } else {
                            recordTag = StringDecoder.decode(recordTag, -99);
                            recordStep = 13;
                        }
                        if (recordStep != 0) {
                            Logger.record(recordTag, buf, Logger.LogLevel.d);
                        }
                        port.write(buf);

                        SystemClock.sleep(25L);
                    }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .blockingAwait();
        }
        catch (TransportException ex) {}
    }

    /*
     * Sends binary data.
     */
    @Override
    public void sendBytes(String kind, List<Byte> bytes) {
        byte[] buffer = new byte[bytes.size()];

        for(int i = 0; i < buffer.length; i++)
            buffer[i] = bytes.get(i);

        sendPacket(kind, buffer);
    }

    /*
     * Sends the data as an array of lines, one after another.
     */
    @Override
    public void sendLines(String[] lines) {
        try {
            io.reactivex.Completable.fromAction(() -> {
                    synchronized (SerialTransport.this) {
                        String cmd = "";
                        int count = lines.length;
                        int base = 0;
                        int index = 0;
                        int step;
                        byte[] buf;
                        while (true) {
                            step = 9;
                            StringBuilder builder = null;
                            buf = null;
                            if (index >= count) {
                                break;
                            }
                            String line = lines[index];
                            String marker = "0";
                            if (Integer.parseInt("0") == 0) {
                                builder = new StringBuilder();
                                step = 15;
                                marker = "0";
                            }
                            if (step != 0) {
                                builder.append(cmd);
                                builder.append(line);
                                marker = "0";
                            }
                            if (Integer.parseInt(marker) == 0) {
                                builder.append(Character.toString('\u0003'));
                            }
                            cmd = builder.toString();
                            index++;
                        }

                        int seed = 1;
                        //
                        // Although we add 0x03 ourselves, it is included as an extra
                        // character.
                        //
                        String data = cmd.substring(0, cmd.length() - 1);
                        String marker = "0";
                        int check = Integer.parseInt("0");
                        int next = 10;
                        byte[] bytes;
                        if (check != 0) {
                            bytes = null;
                        } else {
                            bytes = data.getBytes();
                            marker = "0";
                            step = 10;
                        }
                        int offset;
                        if (step != 0) {
                            base = 119;
                            buf = bytes;
                            offset = -45;
                            marker = "0";
                        } else {
                            offset = 0;
                        }
                        int logSeed;
                        int logDivisor;
                        int key;
                        if (Integer.parseInt(marker) != 0) {
                            logSeed = 1;
                            logDivisor = 1;
                            key = 1;
                        } else {
                            key = base + offset;
                            logSeed = StringCipher.seed();
                            logDivisor = logSeed;
                        }
                        int factor = 2;
                        String tag = StringCipher.decode(key,
                                logSeed * 2 % logDivisor != 0 ? StringCipher.decode(111, "")
                                : "");
                        String recordMarker = "0";
                        if (Integer.parseInt("0") == 0) {
                            Logger.log(tag, buf, Logger.LogLevel.d);
                            next = 11;
                            recordMarker = "0";
                        }
                        int recordKey;
                        if (next != 0) {
                            recordKey = -86;
                            recordMarker = "0";
                        } else {
                            recordKey = 1;
                        }
                        int divisor;
                        if (Integer.parseInt(recordMarker) != 0) {
                            divisor = 1;
                            factor = 1;
                        } else {
                            seed = StringCipher.seed();
                            divisor = seed;
                        }
                        String recordTag = StringCipher.decode(recordKey,
                                seed * factor % divisor == 0 ? ""
                                : StringDecoder.decode("", 50));
                        if (Integer.parseInt("0") == 0) {
                            Logger.record(recordTag, buf, Logger.LogLevel.d);
                        }

                        port.write(buf);

                        SystemClock.sleep(100);
                    }
                })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .blockingAwait();
        } catch (TransportException ex) {}
    }

    /*
     * Checks the link's current status.
     */
    @Override
    public int readStatus() {
        io.reactivex.functions.Action task = () -> {
                synchronized (this) {
                    // Reading takes ~ 2 s
                    int tries = 4;

                    while (tries-- > 0) {
                        lastReading = readStatusWord();
                        //
                        // Check of the range of status values.
                        //
                        if (lastReading == 0x30 || lastReading == 0x32 || lastReading == 0x33) {
                            Thread.sleep(100);
                            return;
                        }

                        SystemClock.sleep(500);
                    }
                }
            };
        (Integer.parseInt("0") != 0 ? null : io.reactivex.Completable.fromAction(task).subscribeOn(io.reactivex.schedulers.Schedulers.io())).blockingAwait();

        return lastReading;
    }

    @Override
    public void stop() {
        // Dispose of the running polling, if there is one.
        if (pending != null) {
            pending.dispose();
            pending = null;
        }
    }

    public void sendPacket(String kind, byte[] buf) {
        try {
            io.reactivex.Completable.fromAction(() -> {
                synchronized (SerialTransport.this) {
                    byte[] kindData = kind.getBytes();
                    int check = Integer.parseInt("0");
                    byte[] buffer = null;
                    int seed = 1;
                    int step;
                    String marker;
                    int total;
                    if (check != 0) {
                        step = 8;
                        marker = "0";
                        kindData = null;
                        total = 1;
                    } else {
                        total = kindData.length;
                        marker = "0";
                        step = 2;
                    }
                    int next = 0;
                    if (step != 0) {
                        total += buf.length;
                        marker = "0";
                        step = 0;
                    } else {
                        step += 14;
                    }
                    int check1 = Integer.parseInt(marker);
                    int factor = 3;
                    byte[] packet;
                    if (check1 != 0) {
                        step += 14;
                        packet = null;
                    } else {
                        packet = new byte[total + 1];
                        step += 3;
                        marker = "0";
                    }
                    if (step != 0) {
                        //
                        // First the data kind is copied.
                        //
                        System.arraycopy(kindData, 0, packet, 0, kindData.length);
                        marker = "0";
                        buffer = packet;
                        step = 0;
                    } else {
                        step += 14;
                    }
                    if (Integer.parseInt(marker) != 0) {
                        step += 14;
                    } else {
                        //
                        // Then the data is copied.
                        //
                        System.arraycopy(buf, 0, buffer, kindData.length, buf.length);
                        step += 14;
                        marker = "0";
                    }
                    if (step != 0) {
                        //
                        // Here we add ETX.
                        //
                        buffer[kindData.length + buf.length] = 3;
                        marker = "0";
                    } else {
                        next = step + 11;
                    }
                    int key;
                    if (Integer.parseInt(marker) != 0) {
                        next += 6;
                        key = 1;
                    } else {
                        key = 1219;
                        next += 3;
                    }
                    int logSeed;
                    int logFactor;
                    int logDivisor;
                    if (next != 0) {
                        logSeed = StringCipher.seed();
                        logFactor = 4;
                        logDivisor = logSeed;
                    } else {
                        logSeed = 1;
                        logDivisor = 1;
                        logFactor = 1;
                    }
                    String tag = StringCipher.decode(key,
                            logSeed * logFactor % logDivisor != 0 ? StringCipher.decode(22, "") : "");
                    String recordMarker = "0";
                    int logStep;
                    if (Integer.parseInt("0") != 0) {
                        logStep = 10;
                    } else {
                        Logger.log(tag, kindData, Logger.LogLevel.d);
                        logStep = 15;
                        recordMarker = "0";
                    }
                    int recordKey;
                    if (logStep != 0) {
                        recordKey = 180;
                        recordMarker = "0";
                    } else {
                        recordKey = 1;
                    }
                    int divisor;
                    if (Integer.parseInt(recordMarker) != 0) {
                        divisor = 1;
                        factor = 1;
                    } else {
                        seed = StringCipher.seed();
                        divisor = seed;
                    }
                    String recordTag = StringCipher.decode(recordKey,
                            seed * factor % divisor != 0
                            ? StringCipher.decode(68, "")
                            : "");
                    if (Integer.parseInt("0") == 0) {
                        Logger.record(recordTag, kindData, Logger.LogLevel.d);
                    }

                    port.write(buffer);

                    SystemClock.sleep(25L);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .blockingAwait();
        }
        catch (TransportException ex) {}
    }

    //
    // The status value read; -1 on an error.
    //
    public int readStatusWord() {
        int check = Integer.parseInt("0");
        byte[] buf = null;
        int high = 1;
        int step;
        BluetoothPort currentPort;
        int size;
        String marker;
        if (check != 0) {
            step = 12;
            marker = "0";
            currentPort = null;
            size = 1;
        } else {
            currentPort = port;
            marker = "0";
            size = 2;
            step = 15;
        }
        byte low = 0;
        byte[] request;
        if (step != 0) {
            buf = new byte[size];
            marker = "0";
            request = buf;
            step = 0;
        } else {
            step += 4;
            request = null;
        }
        // Status read command: 0x1B 0x05
        if (Integer.parseInt(marker) != 0) {
            step += 6;
        } else {
            buf[0] = 0x1B;
            step += 2;
            buf = request;
        }
        if (step != 0) {
            buf[1] = 0x05;
        }

        byte[] resp = currentPort.exchange(request, 500);

        int ret;
        if (resp != null && resp.length == 2) {
            byte first = resp[0];
            if (Integer.parseInt("0") == 0) {
                low = resp[1];
                high = (first & 0xFF) << 8;
            }
            ret = high + (low & 0xFF) >> 8;
        } else {
            ret = -1;
        }

        return ret;
    }
}
