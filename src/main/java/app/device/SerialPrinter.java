/*
 * Drives a serial-port printer by building hex command strings, writing them to the port and
 * arming timeouts that fire when no reply arrives. A lazily created singleton opens the port,
 * keeps its streams and starts a reader. The key and the reply timeout are set through setKey, and
 * the key must be set before any command is built, because every checksum mixes it in. Print jobs
 * flow through buildCommands: an optional DES decrypt, then an optional rotate, centre and mirror
 * of the point groups, then one header command and a series of numbered data packets. Query,
 * settings and job calls each store their own callback field and re-arm their own timeout
 * runnable.
 */
package app.device;

import android.graphics.Point;
import android.os.Handler;

import android_serialport_api.SerialPort;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SerialPrinter {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SerialPrinter instance = null;
    /**
     * Set only by setKey; computeChecksum reads it, so a command built before setKey has no key to
     * append.
     */
    private static byte[] key;
    /**
     * Used only by writeWithCallback; the settings and job writes use a fixed 2000 ms.
     */
    private static int timeoutDelay = 2000;
    /**
     * Stays null if openPort failed, along with both streams.
     */
    private SerialPort serialPort = null;
    InputStream inputStream = null;
    private OutputStream outputStream = null;
    ByteSink listener;

    ByteSink progressCallback;
    private ResponseReader worker = null;
    boolean connected = false;
    Handler handler = new Handler();
    ValueSink callback;

    ResultListener resultCallback;

    /**
     * Each of these three runnables is re-posted on the shared handler after a write of its kind,
     * so a later write of the same kind replaces any pending post rather than adding another.
     */
    Runnable replyTimeout = new StatusNotifier(this);
    Runnable settingsTimeout = new ErrorNotifier(this);
    Runnable jobTimeout = new JobErrorNotifier(this);

    /**
     * Opening the port happens once, during the single construction done by getInstance.
     */
    private SerialPrinter() {
        openPort();
    }

    // Rotates point about center by the given angle in degrees.
    private Point rotatePoint(Point center, Point point, double degrees) {
        try {
            Point rotated = new Point();
            // The cast to int truncates toward zero, so rotated coordinates can drift by up to one
            // unit. Example at 90 degrees: dx=10, dy=0 gives x = center.x, y = center.y - 10.
            double angle = degrees * Math.PI / 180.0;
            int dx = point.x - center.x;
            int dy = point.y - center.y;
            rotated.x = (int) (dx * Math.cos(angle) + dy * Math.sin(angle) + center.x);
            rotated.y = (int) (center.y + (-dx * Math.sin(angle) + dy * Math.cos(angle)));
            return rotated;
        } catch (DecodeException e) {
            return null;
        }
    }

    // Returns half of the bounding box extent as (width / 2, height / 2).
    private Point computeCenter(List<Integer> xList, List<Integer> yList) {
        // An empty list makes x[0] throw. This happens when transformPoints parsed no group.
        Integer[] x = xList.toArray(new Integer[xList.size()]);
        Integer[] y = yList.toArray(new Integer[yList.size()]);

        int minX = x[0], maxX = x[0];
        int minY = y[0], maxY = y[0];
        // Each step compares a neighbouring pair and folds the smaller value into the running
        // minimum and the larger into the running maximum. Over the whole loop this gives the true
        // minimum and maximum of each list.
        for (int i = 1; i < x.length; i++) {
            int lowX = x[i - 1];
            int highX;
            if (lowX <= x[i]) {
                highX = x[i];
            } else {
                highX = lowX;
                lowX = x[i];
            }
            int lowY = y[i - 1];
            int highY;
            if (lowY <= y[i]) {
                highY = y[i];
            } else {
                highY = lowY;
                lowY = y[i];
            }
            minX = Math.min(minX, lowX);
            maxX = Math.max(maxX, highX);
            minY = Math.min(minY, lowY);
            maxY = Math.max(maxY, highY);
        }
        int height = Math.abs(maxY - minY);
        int width = Math.abs(maxX - minX);
        // The result is measured from the origin, not from the minimum corner. For x in 100..300
        // it gives x = 100, not 200.
        return new Point(width / 2, height / 2);
    }

    /**
     * Static accessor that sets the listener field of the given instance and hands the same object
     * back.
     */
    static ByteSink setListener(SerialPrinter printer, ByteSink listener) {
        try {
            printer.listener = listener;
            return listener;
        } catch (DecodeException e) {
            return null;
        }
    }

    public static SerialPrinter getInstance() {
        // The first check skips the lock once the instance exists. The second check, made inside
        // the lock, stops two racing threads from each opening the port.
        if (instance == null) {
            synchronized (SerialPrinter.class) {
                if (instance == null) {
                    instance = new SerialPrinter();
                }
            }
        }
        return instance;
    }

    private String transformPoints(String input, int width, int height, boolean flipX, boolean flipY, double rotation) {
        String[] parts = input.split("");
        List<PointGroup> groups = new ArrayList<>();

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            // Empty parts and parts with fewer than two tokens are skipped, so a part with no y
            // value never reaches parseCoordinates.
            if (part.isEmpty()) continue;
            String[] points = part.split("");
            if (points.length < 2) continue;

            PointGroup group = null;
            // The marker in the first token picks outer or inner. A part carrying neither marker
            // is dropped entirely.
            if (points[0].contains(DataAdapterHelper.decodeWith(171, ""))) {
                group = new PointGroup(PointGroup.KIND_OUTER);
            } else if (points[0].contains(DataAdapterHelper.decodeWith(147, ""))) {
                group = new PointGroup(PointGroup.KIND_INNER);
            }

            if (group == null) continue;

            parseCoordinates(group, points);
            groups.add(group);
        }

        // Bounds are pooled across all groups so that every group is turned about one pivot and
        // keeps its place relative to the others.
        List<Integer> xs = new ArrayList<>();
        List<Integer> ys = new ArrayList<>();
        for (PointGroup group : groups) {
            xs.addAll(group.xs);
            ys.addAll(group.ys);
        }

        Point center = computeCenter(xs, ys);
        for (PointGroup group : groups) {
            for (int i = 0; i < group.xs.size(); i++) {
                // The rotated points replace the originals in place, so alignPoints measures
                // bounds after rotation.
                Point rotated = rotatePoint(center, new Point(group.xs.get(i), group.ys.get(i)), rotation);
                group.xs.set(i, rotated.x);
                group.ys.set(i, rotated.y);
            }
        }

        alignPoints(height, width, flipX, flipY, groups);

        StringBuffer sb = new StringBuffer();
        sb.append(DataAdapterHelper.decodeWith(8, ""));
        for (PointGroup group : groups) {
            // Each point is written with its group's prefix, so an inner group keeps its kind in
            // the rebuilt string.
            String prefix = DataAdapterHelper.decodeWith(156, "");
            if (group.kind == PointGroup.KIND_INNER) {
                prefix = DataAdapterHelper.decodeWith(176, "");
            }
            for (int i = 0; i < group.xs.size(); i++) {
                sb.append(prefix).append(group.xs.get(i)).append("").append(group.ys.get(i)).append("");
            }
        }
        sb.append(DataAdapterHelper.decodeWith(5, ""));
        return sb.toString();
    }

    private List<String> buildCommands(String source, String mapCode, int width, int height, boolean flipX, boolean flipY, int rotation) {
        List<String> commands = new ArrayList<>();

        // When the source carries the marker, the map code is DES-decrypted. If decryption throws,
        // the trace is printed and the undecrypted text carries on.
        if (source.contains(DataAdapterHelper.decodeWith(3, ""))) {
            try {
                String keyStr = DataAdapterHelper.decodeWith(31, "");
                mapCode = CryptoUtils.decryptDes(mapCode, keyStr);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // The geometry step runs only when both target dimensions are non-zero; otherwise the map
        // code is sent as given.
        if (width != 0 && height != 0) {
            mapCode = transformPoints(mapCode, width, height, flipX, flipY, rotation);
        }

        ArrayList<Integer> codes = CryptoUtils.toIntList(mapCode, mapCode.length());
        byte[] mapBytes = CryptoUtils.toByteArray(codes);
        // The size announced in the header is the character count of the final map code, after any
        // decryption and transform.
        int totalSize = mapCode.length();

        int[] sizeBytes = CryptoUtils.toByteComponents(totalSize);

        String header = DataAdapterHelper.decodeWith(1247, "");
        ArrayList<Integer> headerValues = CryptoUtils.toIntList(header, 16);

        StringBuilder sb = new StringBuilder();
        // First command: a fixed lead-in, then the four size bytes, then the sixteen header
        // values, each formatted into hex text.
        sb.append(DataAdapterHelper.decodeWith(-8, ""));
        sb.append(String.format(DataAdapterHelper.decodeWith(1749, ""), sizeBytes[0]));
        sb.append(String.format(DataAdapterHelper.decodeWith(-62, ""), sizeBytes[1]));
        sb.append(String.format(DataAdapterHelper.decodeWith(527, ""), sizeBytes[2]));
        sb.append(String.format(DataAdapterHelper.decodeWith(235, ""), sizeBytes[3]));
        sb.append(String.format(DataAdapterHelper.decodeWith(102, ""), headerValues.get(0)));
        sb.append(String.format(DataAdapterHelper.decodeWith(-18, ""), headerValues.get(1)));
        sb.append(String.format(DataAdapterHelper.decodeWith(124, ""), headerValues.get(2)));
        sb.append(String.format(DataAdapterHelper.decodeWith(70, ""), headerValues.get(3)));
        sb.append(String.format(DataAdapterHelper.decodeWith(95, ""), headerValues.get(4)));
        sb.append(String.format(DataAdapterHelper.decodeWith(69, ""), headerValues.get(5)));
        sb.append(String.format(DataAdapterHelper.decodeWith(5, ""), headerValues.get(6)));
        sb.append(String.format(DataAdapterHelper.decodeWith(4, ""), headerValues.get(7)));
        sb.append(String.format(DataAdapterHelper.decodeWith(3, ""), headerValues.get(8)));
        sb.append(String.format(DataAdapterHelper.decodeWith(759, ""), headerValues.get(9)));
        sb.append(String.format(DataAdapterHelper.decodeWith(427, ""), headerValues.get(10)));
        sb.append(String.format(DataAdapterHelper.decodeWith(152, ""), headerValues.get(11)));
        sb.append(String.format(DataAdapterHelper.decodeWith(549, ""), headerValues.get(12)));
        sb.append(String.format(DataAdapterHelper.decodeWith(5, ""), headerValues.get(13)));
        sb.append(String.format(DataAdapterHelper.decodeWith(2013, ""), headerValues.get(14)));
        sb.append(String.format(DataAdapterHelper.decodeWith(1071, ""), headerValues.get(15)));

        // Checksum payload: fixed prefix, the four size bytes, then the sixteen header values.
        int[] payload = new int[25];
        // These prefix values must match the fixed bytes the header text carries, because the
        // device checks the checksum against what it received.
        payload[0] = 204;
        payload[1] = 1;
        payload[2] = 48;
        payload[3] = 20;
        payload[4] = 0;
        for (int i = 0; i < 4; i++) {
            payload[5 + i] = sizeBytes[i];
        }
        for (int i = 0; i < 16; i++) {
            payload[9 + i] = headerValues.get(i);
        }
        // The two checksum bytes are appended as hex after the header values and before the
        // closing literal.
        sb.append(CryptoUtils.bytesToHex(computeChecksum(payload)));

        sb.append(DataAdapterHelper.decodeWith(1, ""));
        commands.add(sb.toString());

        // The map bytes are hex-encoded and cut into chunks of 1024 characters, each chunk
        // becoming one data command after the header.
        List<String> packets = CryptoUtils.splitFixed(CryptoUtils.bytesToHex(mapBytes), 1024);

        for (int i = 0; i < packets.size(); i++) {
            // Two hex characters make one byte, so a full 1024-character chunk gives length 512.
            int length = packets.get(i).length() / 2;

            String seq;
            // The final packet gets a fixed marker in place of a sequence number.
            if (i == packets.size() - 1) {
                seq = DataAdapterHelper.decodeWith(3, "");
            } else {
                // Data packets are numbered from 2 upward, since the header command comes before
                // them.
                int pos = i + 2;
                // the sequence number wraps around once it passes 255
                if (pos > 255) {
                    // Example: i=254 gives pos=256, which is over 255, so pos becomes 254/253*2 +
                    // 254 - 255 + 1 = 2. Numbering then restarts at 2.
                    pos = i / 253 * 2 + i - 255 + 1;
                }
                seq = String.format(DataAdapterHelper.decodeWith(57, ""), pos);
            }

            // The length is sent low byte first. For 512 this gives low byte 0 and high byte 2.
            String lowByte = String.format(DataAdapterHelper.decodeWith(5, ""), length & 255);
            String highByte = String.format(DataAdapterHelper.decodeWith(-46, ""), length >> 8 & 0xff);

            commands.add(DataAdapterHelper.decodeWith(218, "") + seq + DataAdapterHelper.decodeWith(-83, "")
                    + lowByte + highByte + packets.get(i));
        }

        return commands;
    }

    // Centres the points on the target area (40 units per step), optionally mirrored, less a 300 unit margin.
    private void alignPoints(int targetHeight, int targetWidth, boolean flipX, boolean flipY, List<PointGroup> groups) {
        List<Integer> x = new ArrayList<>();
        List<Integer> y = new ArrayList<>();
        for (PointGroup group : groups) {
            x.addAll(group.xs);
            y.addAll(group.ys);
        }

        Integer[] xArr = x.toArray(new Integer[x.size()]);
        Integer[] yArr = y.toArray(new Integer[y.size()]);

        // Same pairwise min/max scan as computeCenter, run again because rotation has moved the
        // points. Empty groups make xArr[0] throw.
        int minX = xArr[0], maxX = xArr[0];
        int minY = yArr[0], maxY = yArr[0];
        for (int i = 1; i < xArr.length; i++) {
            int lowX = xArr[i - 1];
            int highX;
            if (lowX <= xArr[i]) {
                highX = xArr[i];
            } else {
                highX = lowX;
                lowX = xArr[i];
            }
            int lowY = yArr[i - 1];
            int highY;
            if (lowY <= yArr[i]) {
                highY = yArr[i];
            } else {
                highY = lowY;
                lowY = yArr[i];
            }
            minX = Math.min(minX, lowX);
            maxX = Math.max(maxX, highX);
            minY = Math.min(minY, lowY);
            maxY = Math.max(maxY, highY);
        }

        int originalHeight = Math.abs(maxY - minY);
        int originalWidth = Math.abs(maxX - minX);

        // Example: targetWidth 10 gives 400 units. With originalWidth 200 and minX 50, offsetX =
        // (400-200)/2 - 50 - 300 = -250, so x spans -200..0.
        int offsetY = (targetHeight * 40 - originalHeight) / 2 - minY - 300;
        int offsetX = (targetWidth * 40 - originalWidth) / 2 - minX - 300;

        for (PointGroup group : groups) {
            for (int i = 0; i < group.xs.size(); i++) {
                int value = group.xs.get(i);
                if (flipX) {
                    // Mirroring maps maxX to minX and back, so the bounds stay the same and the
                    // offsets worked out before the loop still apply.
                    value = maxX - value + minX;
                }
                group.xs.set(i, value + offsetX);
            }
            for (int i = 0; i < group.ys.size(); i++) {
                int value = group.ys.get(i);
                if (flipY) {
                    value = maxY - value + minY;
                }
                group.ys.set(i, value + offsetY);
            }
        }
    }

    /**
     * Static entry to writeData for other classes. A DecodeException from the write is ignored.
     */
    static void sendData(SerialPrinter printer, String data) {
        try {
            printer.writeData(data);
        } catch (DecodeException e) {
        }
    }

    // Even entries hold x values, odd entries y values; markers are stripped before parsing.
    private void parseCoordinates(PointGroup group, String[] points) {
        for (int i = 0; i < points.length; i++) {
            // Index 0 is always x and index 1 always y. Each branch strips its own pair of marker
            // literals before parsing, and any leftover text that is not an integer throws
            // NumberFormatException out of transformPoints.
            if (i == 0) {
                group.xs.add(Integer.valueOf(points[i]
                        .replace(XorStringHelper.xorWithKey("", 31), "")
                        .replace(XorStringHelper.xorWithKey("", 595), "")));
            } else if (i == 1) {
                group.ys.add(Integer.valueOf(points[i]
                        .replace(XorStringHelper.xorWithKey("", 5), "")
                        .replace(XorStringHelper.xorWithKey("", -62), "")));
            } else if (i % 2 != 0) {
                group.ys.add(Integer.valueOf(points[i]
                        .replace(XorStringHelper.xorWithKey("", 101), "")
                        .replace(XorStringHelper.xorWithKey("", 94), "")));
            } else {
                group.xs.add(Integer.valueOf(points[i]
                        .replace(XorStringHelper.xorWithKey("", 6), "")
                        .replace(XorStringHelper.xorWithKey("", 35), "")));
            }
        }
    }

    private void writeWithCallback(String data, ValueSink sink) {
        // The sink is stored before the write, so the failure branch and any later reply both
        // report to this call's sink.
        this.callback = sink;
        try {
            byte[] bytes = CryptoUtils.parseHex(data);
            // a port that could not be opened fails the write as a broken one does
            if (outputStream == null) {
                throw new IOException();
            }
            outputStream.write(bytes, 0, bytes.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            callback.writeString(DataAdapterHelper.decodeWith(3, ""));
        } finally {
            // Runs after success and failure alike, so one reply timeout is pending after every
            // status or name write, using the delay from setKey.
            handler.removeCallbacks(replyTimeout);
            handler.postDelayed(replyTimeout, timeoutDelay);
        }
    }

    // Appends the key to the payload, digests it and sums the first and second 16 digest bytes.
    private byte[] computeChecksum(int[] payload) {
        // The data is the payload ints cut to bytes, then the raw key bytes. Payload values above
        // 255 keep only their low 8 bits.
        int length = payload.length + key.length;
        byte[] data = new byte[length];
        for (int j = 0; j < length; j++) {
            if (j < payload.length) {
                data[j] = (byte) payload[j];
            } else {
                data[j] = key[j - payload.length];
            }
        }

        byte[] digest = Digests.digest(data);
        byte[] sums = new byte[2];
        for (int i = 0; i < 16; i++) {
            // Byte addition wraps modulo 256, so each sum is the low byte of the total. The digest
            // must be at least 32 bytes long.
            sums[0] += digest[i];
            sums[1] += digest[i + 16];
        }
        return sums;
    }

    /**
     * Sets the timeout delay and key, then forces the singleton into being, which opens the port
     * on the first call. If the charset name is rejected, the key keeps its earlier value.
     */
    public static void setKey(String key, int timeoutDelay) {
        SerialPrinter.timeoutDelay = timeoutDelay;
        try {
            SerialPrinter.key = key.getBytes(XorStringHelper.xorWithKey("", 3));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SerialPrinter.getInstance();
    }

    public void queryStatus(final ValueSink<Integer> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringHelper.xorWithKey("", 5));
        int[] packet = new int[5];
        // Status and name queries differ only in the third payload byte (32 here, 33 in queryName)
        // and in the literals around the checksum.
        packet[0] = 170;
        packet[1] = 0;
        packet[2] = 32;
        packet[3] = 0;
        packet[4] = 0;
        byte[] checksumBytes = computeChecksum(packet);
        sb.append(CryptoUtils.bytesToHex(checksumBytes));
        sb.append(XorStringHelper.xorWithKey("", 205));
        writeWithCallback(sb.toString(), callback);
    }

    /**
     * Stores the listener, builds every command up front, and writes only the first.
     */
    public void startJob(String mapCode, String source, int width, int height, boolean flipX, boolean flipY, int rotation, ByteSink listener) {
        this.listener = listener;
        List<String> packets = buildCommands(source, mapCode, width, height, flipX, flipY, rotation);
        // A one-element array gives the ProgressCallback a mutable index into the same command
        // list.
        int[] packetIndex = new int[1];
        packetIndex[0] = 0;
        this.progressCallback = new ProgressCallback(this, packetIndex, packets);
        // buildCommands always returns the header command, so index 0 exists.
        writeData(packets.get(packetIndex[0]));
    }

    /**
     * The write is for job packets; a failure reports through progressCallback, which startJob
     * must have set before.
     */
    private void writeData(String data) {
        try {
            byte[] bytes = CryptoUtils.parseHex(data);
            // a port that could not be opened fails the write as a broken one does
            if (outputStream == null) {
                throw new IOException();
            }
            outputStream.write(bytes, 0, bytes.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            progressCallback.writeString(XorStringHelper.xorWithKey("", 45));
            // the job has ended: the job timeout must not report it a second time
            progressCallback = null;
        } finally {
            // The job timeout is re-armed with a fixed 2000 ms after every packet write, whatever
            // the outcome.
            handler.removeCallbacks(jobTimeout);
            handler.postDelayed(jobTimeout, 2000L);
        }
    }

    public void sendSettings(boolean clear, ResultListener callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(DataAdapterHelper.decodeWith(4, ""));
        // The clear flag becomes 1 or 2 in the hex text and in the checksum payload, and the two
        // must agree.
        sb.append(String.format(DataAdapterHelper.decodeWith(5, ""), clear ? 1 : 2));
        int[] settingsPacket = new int[6];
        settingsPacket[0] = 0xBB;
        settingsPacket[1] = 0;
        settingsPacket[2] = 0b00100100;
        settingsPacket[3] = 0b00000001;
        settingsPacket[4] = 0;
        settingsPacket[5] = clear ? 1 : 2;

        byte[] checksumBytes = computeChecksum(settingsPacket);
        sb.append(CryptoUtils.bytesToHex(checksumBytes));

        String fullCommand = sb.append(DataAdapterHelper.decodeWith(120, "")).toString();
        writeWithResultCallback(fullCommand, callback);
    }

    public void queryName(final ValueSink<String> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringHelper.xorWithKey("", 90));
        int[] packet = new int[5];
        packet[0] = 170;
        packet[1] = 0;
        packet[2] = 33;
        packet[3] = 0;
        packet[4] = 0;
        String checksumHex = CryptoUtils.bytesToHex(computeChecksum(packet));
        sb.append(checksumHex);
        sb.append(XorStringHelper.xorWithKey("", 53));
        writeWithCallback(sb.toString(), callback);
    }

    /**
     * Same write pattern as writeWithCallback, except failures go to onError and the settings
     * timeout is re-armed for a fixed 2000 ms.
     */
    private void writeWithResultCallback(String data, ResultListener callback) {
        this.resultCallback = callback;
        try {
            byte[] bytesToWrite = CryptoUtils.parseHex(data);
            // a port that could not be opened fails the write as a broken one does
            if (outputStream == null) {
                throw new IOException();
            }
            outputStream.write(bytesToWrite, 0, bytesToWrite.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            resultCallback.onError(XorStringHelper.xorWithKey("", 297));
        } finally {
            handler.removeCallbacks(settingsTimeout);
            handler.postDelayed(settingsTimeout, 2000L);
        }
    }

    private void startWorker() {
        // The reader is created once per instance; openPort is its only caller, and the
        // constructor is the only caller of openPort.
        if (worker == null) {
            worker = new ResponseReader(this);
        }
        worker.start();
    }

    private void openPort() {
        try {
            // Opens the device at 38400 baud with flags 0. If this throws, connected stays false
            // and the streams stay null; the write methods then turn that into an IOException.
            this.serialPort = new SerialPort(new File(XorStringHelper.xorWithKey("", 1421)), 38400, 0);
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            this.connected = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The reader is started even when opening failed.
        startWorker();
    }
}
