// Stand-in for the cutting plotter (no plotter on this machine). It answers as the app's code expects:
// - USB and Bluetooth: a status query ESC ENQ (1B 05) is answered with the status word: the state
//   character ('0' ready, '1' busy, '2' no media, '3' paused) and ETX (03); every other command ends in
//   ETX and is kept, in order, without its ETX. A powered-off plotter takes bytes and answers nothing.
// - Built-in serial port: frames of group AA (queries), BB (settings) and CC (design upload). A reply
//   carries the group at byte 2, a value at byte 3, the command at byte 4, a value at byte 7, the result
//   (0 = ok) at byte 8 and its data from byte 9. Status (AA 20) answers with the state (0 ready,
//   1 busy) at byte 7; name (AA 21) with 11 bytes of the name; settings (BB 24) with ok. The upload
//   header (CC 01 30 ...) gives the design's size in bytes 5-8 (lowest first); each data packet
//   (CC seq 30 lenLow lenHigh data) is kept and acknowledged with byte 3 = 1 while data is missing and
//   0 once all of it arrived.
// Tests plug it in through Robolectric's USB/Bluetooth shadows or through the app's stream seams.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PlotterStandIn {
    public static final int ESC = 0x1B;
    public static final int ENQ = 0x05;
    public static final int ETX = 0x03;

    private char state = '0';
    private boolean powered = true;
    private String name = "";
    private boolean escape = false;
    private int statusQueries = 0;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private final List<byte[]> commands = new ArrayList<>();
    private final ByteArrayOutputStream replies = new ByteArrayOutputStream();
    private final List<byte[]> frames = new ArrayList<>();
    private long designSize = 0;
    private long designReceived = 0;

    public synchronized void setState(char state) {
        this.state = state;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized void powerOff() {
        powered = false;
    }

    public synchronized int getStatusQueries() {
        return statusQueries;
    }

    public synchronized List<byte[]> getCommands() {
        return new ArrayList<>(commands);
    }

    public synchronized List<byte[]> getFrames() {
        return new ArrayList<>(frames);
    }

    public synchronized long getDesignReceived() {
        return designReceived;
    }

    /** Bytes the host sends over USB or Bluetooth. */
    public synchronized void receive(byte[] data, int offset, int length) {
        if (!powered) {
            return;
        }
        for (int i = offset; i < offset + length; i++) {
            int b = data[i] & 0xFF;
            if (escape) {
                escape = false;
                if (b == ENQ) {
                    statusQueries++;
                    replies.write(state);
                    replies.write(ETX);
                    continue;
                }
                command.write(ESC);
            }
            if (b == ESC && command.size() == 0) {
                escape = true;
            } else if (b == ETX) {
                commands.add(command.toByteArray());
                command.reset();
            } else {
                command.write(b);
            }
        }
        notifyAll();
    }

    /** Reply bytes for the host: up to length of them, 0 when none is waiting. */
    public synchronized int read(byte[] buffer, int offset, int length) {
        byte[] waiting = replies.toByteArray();
        int count = Math.min(length, waiting.length);
        System.arraycopy(waiting, 0, buffer, offset, count);
        replies.reset();
        replies.write(waiting, count, waiting.length - count);
        return count;
    }

    /** Serves the host over a pair of streams (a Bluetooth socket's) on its own thread until they close. */
    public Thread serve(final InputStream fromHost, final OutputStream toHost) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            try {
                int count;
                while ((count = fromHost.read(buffer)) > 0) {
                    receive(buffer, 0, count);
                    int replyCount = read(buffer, 0, buffer.length);
                    if (replyCount > 0) {
                        toHost.write(buffer, 0, replyCount);
                        toHost.flush();
                    }
                }
            } catch (IOException e) {
                // the host closed the link
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** One serial-port frame from the host; returns the reply frame, or null when none is due. */
    public synchronized byte[] receiveFrame(byte[] frame) {
        frames.add(frame);
        int group = frame[0] & 0xFF;
        int cmd = frame[2] & 0xFF;
        if (group == 0xAA && cmd == 0x20) {
            return reply(group, 0, cmd, state == '0' ? 0 : 1, 0, new byte[0]);
        }
        if (group == 0xAA && cmd == 0x21) {
            byte[] data = new byte[11];
            byte[] text = name.getBytes();
            System.arraycopy(text, 0, data, 0, Math.min(text.length, data.length));
            return reply(group, 0, cmd, 0, 0, data);
        }
        if (group == 0xBB) {
            return reply(group, 0, cmd, 0, 0, new byte[0]);
        }
        if (group == 0xCC && frame[1] == 1 && cmd == 0x30) {
            designSize = (frame[5] & 0xFFL) | (frame[6] & 0xFFL) << 8 | (frame[7] & 0xFFL) << 16 | (frame[8] & 0xFFL) << 24;
            designReceived = 0;
            return reply(group, 1, 0x30, 0, 0, new byte[0]);
        }
        if (group == 0xCC && cmd == 0x30) {
            designReceived += (frame[3] & 0xFF) | (frame[4] & 0xFF) << 8;
            return reply(group, designReceived < designSize ? 1 : 0, 0x30, 0, 0, new byte[0]);
        }
        return null;
    }

    private static byte[] reply(int group, int value, int cmd, int value7, int result, byte[] data) {
        byte[] reply = new byte[Math.max(9 + data.length, 21)];
        reply[2] = (byte) group;
        reply[3] = (byte) value;
        reply[4] = (byte) cmd;
        reply[5] = (byte) data.length;
        reply[7] = (byte) value7;
        reply[8] = (byte) result;
        System.arraycopy(data, 0, reply, 9, data.length);
        return reply;
    }
}
