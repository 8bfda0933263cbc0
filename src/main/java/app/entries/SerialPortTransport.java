/*
 * Routes text to a serial printer through SerialPrinter and polls it for status, as the SERIAL
 * kind of Transport. One lazily created instance is shared through getInstance. sendText logs the
 * text, hands it to SerialPrinter.startJob and passes a ByteSink whose callbacks log or drop what
 * they receive. readStatus queries the printer up to four times and maps replies to status codes.
 * Any exception inside sendText is caught and dropped, so a caller gets no sign of a failed job.
 */
package app.entries;

import app.device.ByteSink;
import app.device.SerialPrinter;
import app.device.ValueSink;
import app.errors.Logger;
import app.devices.DeviceRegistry;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.util.List;

public class SerialPortTransport implements Transport {

    /**
     * Public and not final, so it can be read or replaced directly as well as through getInstance.
     */
    public static SerialPortTransport instance;

    private SerialPortTransport() {
    }

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static SerialPortTransport getInstance() {
        if (instance == null) {
            instance = new SerialPortTransport();
        }
        return instance;
    }

    @Override
    public DeviceRegistry.Category getState() {
        // A constant: this transport reports SERIAL whether or not a printer is attached.
        return DeviceRegistry.Category.SERIAL;
    }

    @Override
    public void sendText(String text) {
        // The text is logged before the job starts, so a job that throws still leaves the text in
        // the PRINTER log.
        Logger.log(text, Logger.LogCategory.PRINTER);
        try {
            // Integer.parseInt("0") yields 0, so the else branch is the one that runs, taking the
            // seed from DataAdapterHelper and key 1419.
            int zero = Integer.parseInt("0");
            int factor = 1;
            int seed;
            int key;
            if (zero != 0) {
                seed = 1;
                key = 1;
            } else {
                seed = DataAdapterHelper.seed();
                key = 1419;
                factor = seed;
            }
            // Because factor equals seed, factor * 2 % seed is 0 for any non-zero seed and the
            // inner argument is the empty string; a seed of 0 would throw ArithmeticException,
            // which the outer catch absorbs.
            String description = DataAdapterHelper.decode(key,
                    factor * 2 % seed != 0 ? DataAdapterHelper.decode(2, "") : "");
            // The anonymous ByteSink is how this job reports back: writeByte drops its value,
            // writeInt and writeString log theirs, and flush logs a fixed message.
            SerialPrinter.getInstance().startJob(text, description, 0, 0, false, false, 0, new ByteSink() {
                @Override
                public void writeByte(int data) {
                }

                @Override
                public void writeInt(int data) {
                    // Builds a log line of a prefix followed by the value; seed * 5 % seed is 0
                    // for a non-zero seed, so the prefix starts empty and is passed through
                    // xorWithKey with key 225 before being prepended.
                    StringBuilder builder = new StringBuilder();
                    int zero = Integer.parseInt("0");
                    int seed = 1;
                    int factor;
                    int modulus;
                    if (zero != 0) {
                        factor = 1;
                        modulus = 1;
                    } else {
                        seed = XorStringHelper.seed();
                        factor = 5;
                        modulus = seed;
                    }
                    String prefix;
                    if (seed * factor % modulus != 0) {
                        prefix = DataAdapterHelper.decode(67, "");
                    } else {
                        prefix = "";
                    }
                    int step;
                    if (Integer.parseInt("0") != 0) {
                        step = 10;
                    } else {
                        prefix = XorStringHelper.xorWithKey(prefix, 225);
                        step = 14;
                    }
                    // step is 14 at this point, so the prefix and the value are appended every
                    // time.
                    if (step != 0) {
                        builder.append(prefix);
                        builder.append(data);
                    }
                    Logger.log(builder.toString(), Logger.LogCategory.PRINTER);
                }

                @Override
                public void writeString(String data) {
                    // Same shape as writeInt: an empty starting prefix, xorWithKey with key 85,
                    // then the prefix and the string logged together.
                    StringBuilder builder = new StringBuilder();
                    int zero = Integer.parseInt("0");
                    int seed = 1;
                    int factor;
                    int modulus;
                    if (zero != 0) {
                        factor = 1;
                        modulus = 1;
                    } else {
                        seed = XorStringHelper.seed();
                        factor = 2;
                        modulus = seed;
                    }
                    String prefix;
                    if (seed * factor % modulus == 0) {
                        prefix = "";
                    } else {
                        prefix = XorStringHelper.xorWithKey("", 105);
                    }
                    int step;
                    if (Integer.parseInt("0") != 0) {
                        step = 4;
                    } else {
                        prefix = XorStringHelper.xorWithKey(prefix, 85);
                        step = 3;
                    }
                    if (step != 0) {
                        builder.append(prefix);
                        builder.append(data);
                    }
                    Logger.log(builder.toString(), Logger.LogCategory.PRINTER);
                }

                @Override
                public void flush() {
                    // Logs what decode returns for key 70; seed * 3 % seed is 0 for a non-zero
                    // seed, so the second argument is empty. Only SessionException is caught here,
                    // so any other exception leaves flush.
                    try {
                        int key;
                        int seed;
                        if (Integer.parseInt("0") != 0) {
                            key = 1;
                            seed = 1;
                        } else {
                            key = 70;
                            seed = DataAdapterHelper.seed();
                        }
                        Logger.log(DataAdapterHelper.decode(key,
                                seed * 3 % seed != 0 ? XorStringHelper.xorWithKey("", 1) : ""),
                                Logger.LogCategory.PRINTER);
                    } catch (SessionException e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void sendBytes(String header, List<Byte> data) {
    }

    @Override
    public void sendLines(String[] lines) {
    }

    @Override
    public int readStatus() {
        // st[0]: attempts left, st[1]: the status received
        int[] st = new int[2];
        // Both counters live in one array because the anonymous ValueSink can capture only
        // effectively final locals; writing into st[1] is how the callback hands its result back
        // to the loop.
        int[] target;
        int value;
        int index;
        if (Integer.parseInt("0") != 0) {
            target = null;
            value = 1;
            index = 1;
        } else {
            value = 4;
            target = st;
            index = 0;
        }
        // The else branch above always runs, so st[0] starts at 4 and the loop makes four
        // attempts, since 4, 3, 2 and 1 pass the post-decrement test.
        target[index] = value;
        // 0 means no reply has been recorded yet.
        st[1] = 0;
        while(st[0]-- > 0) {
            // Each attempt waits 500 ms first, so even a first-try success takes at least half a
            // second; an interrupt cuts the wait short and is dropped.
            try { Thread.sleep(500L); } catch (InterruptedException e) {}
            // The check after this call reads st[1] at once, so a reply counts only if the sink
            // was written before queryStatus returns.
            SerialPrinter.getInstance().queryStatus(new ValueSink() {
                @Override
                public void writeInt(int data) {
                    // Logs the value behind a prefix built the same way, with key 1431, and
                    // swallows SessionException; this path does not update st[1].
                    try {
                        StringBuilder builder = new StringBuilder();
                        int zero = Integer.parseInt("0");
                        int seed = 1;
                        int factor;
                        int modulus;
                        if (zero != 0) {
                            factor = 1;
                            modulus = 1;
                        } else {
                            seed = XorStringHelper.seed();
                            factor = 4;
                            modulus = seed;
                        }
                        String prefix;
                        if (seed * factor % modulus == 0) {
                            prefix = "";
                        } else {
                            prefix = DataAdapterHelper.decode(106, "");
                        }
                        int step;
                        if (Integer.parseInt("0") != 0) {
                            step = 12;
                        } else {
                            prefix = XorStringHelper.xorWithKey(prefix, 1431);
                            step = 7;
                        }
                        if (step != 0) {
                            builder.append(prefix);
                            builder.append(data);
                        }
                        Logger.log(builder.toString(), Logger.LogCategory.PRINTER);
                    } catch (SessionException e) {
                    }
                }

                @Override
                public void write(Object data) {
                    try {
                        writeInteger((Integer) data);
                    } catch (SessionException e) {
                    }
                }

                // Maps the printer's reply to a status code: 0 becomes 48 and 1 becomes 49, and
                // any other value leaves st[1] as it was.
                public void writeInteger(Integer data) {
                    StringBuilder builder = new StringBuilder();
                    int zero = Integer.parseInt("0");
                    int step = 5;
                    int seed;
                    int modulus;
                    int factor;
                    if (zero != 0) {
                        seed = 1;
                        modulus = 1;
                        factor = 1;
                    } else {
                        seed = XorStringHelper.seed();
                        modulus = seed;
                        factor = 5;
                    }
                    String prefix;
                    if (seed * factor % modulus != 0) {
                        prefix = XorStringHelper.xorWithKey("", 37);
                    } else {
                        prefix = "";
                    }
                    // This branch always runs, so the prefix goes through xorWithKey with key -47
                    // and step becomes 8.
                    if (Integer.parseInt("0") == 0) {
                        prefix = XorStringHelper.xorWithKey(prefix, -47);
                        step = 8;
                    }
                    if (step != 0) {
                        builder.append(prefix);
                        builder.append(data);
                    }
                    Logger.log(builder.toString(), Logger.LogCategory.PRINTER);
                    // data is unboxed for these comparisons, so a null value throws
                    // NullPointerException.
                    if (data == 0) {
                        st[1] = 48;
                    }
                    if (data == 1) {
                        st[1] = 49;
                    }
                }

                // Logs the string behind a prefix built with key 111; it does not touch st.
                @Override
                public void writeString(String data) {
                    StringBuilder builder = new StringBuilder();
                    int zero = Integer.parseInt("0");
                    int seed = 1;
                    int factor;
                    int modulus;
                    if (zero != 0) {
                        factor = 1;
                        modulus = 1;
                    } else {
                        seed = XorStringHelper.seed();
                        factor = 5;
                        modulus = seed;
                    }
                    String prefix;
                    if (seed * factor % modulus != 0) {
                        prefix = DataAdapterHelper.decode(82, "");
                    } else {
                        prefix = "";
                    }
                    int step;
                    if (Integer.parseInt("0") != 0) {
                        step = 6;
                    } else {
                        prefix = XorStringHelper.xorWithKey(prefix, 111);
                        step = 2;
                    }
                    if (step != 0) {
                        builder.append(prefix);
                        builder.append(data);
                    }
                    Logger.log(builder.toString(), Logger.LogCategory.PRINTER);
                }
            });
            // Only 48 ends the loop early. Example: replies 1, 1, 0 give 49, 49, then 48, which is
            // returned on the third attempt; a reply of 1 on all four attempts falls through to
            // -1.
            if (st[1] == 48) {
                return 48;
            }
        }
        return -1;
    }

    @Override
    public void stop() {
    }
}
