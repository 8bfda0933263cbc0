package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlotterStandIn;

/**
 * The built-in serial-port plotter. The port's device path is blanked, so the stand-in is plugged in
 * at the printer's own streams: replies go into its input stream, and (for the upload) frames written
 * to its output stream reach the stand-in, whose replies come back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialPrinterTest {
    private final PlotterStandIn plotter = new PlotterStandIn();
    /**
     * One unbounded queue is shared by every sink, so callbacks on the reader thread never block.
     * Items come out in the order the callbacks fired.
     */
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    private SerialPrinter printer;
    private PipedOutputStream toApp;
    private ResponseReader reader;

    @Before
    public void setUp() throws IOException {
        // getInstance hands back the same object in every test, so fields set by one test persist.
        // That is why setUp reassigns inputStream and connected each time.
        printer = SerialPrinter.getInstance();
        toApp = new PipedOutputStream();
        // The pipe holds 4096 bytes. A writer blocks when the buffer is full until the reader
        // thread drains it, so the reader must be running before large replies are written.
        printer.inputStream = new PipedInputStream(toApp, 4096);
        printer.connected = true;
        // The reader is created only after inputStream and connected are in place.
        reader = new ResponseReader(printer);
        reader.start();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing connected and closing the writing end together let the reader's loop finish.
        // The join is bounded at 2 s so a stuck reader cannot hang the run.
        printer.connected = false;
        toApp.close();
        reader.join(2000);
    }

    private void reply(byte[] frame) throws IOException {
        toApp.write(plotter.receiveFrame(frame));
        toApp.flush();
    }

    private Object next() throws InterruptedException {
        // Returns null after 3 s. A missing callback therefore fails the assertEquals instead of
        // blocking the test forever.
        return received.poll(3, TimeUnit.SECONDS);
    }

    @Test
    public void repliesOfEachGroupReachTheirSinks() throws Exception {
        // Each callback tags its input: ints become "error n", strings become "timeout", and
        // values pass through unchanged. The tag shows which path a reply group took.
        printer.callback = new ValueSink() {
            public void writeInt(int code) { received.add("error " + code); }
            public void write(Object value) { received.add(value); }
            public void writeString(String text) { received.add("timeout"); }
        };
        printer.resultCallback = new ResultListener() {
            public void onDone() { received.add("done"); }
            public void onCode(int code) { received.add("error " + code); }
            public void onError(String msg) { received.add("timeout"); }
        };
        // This name must come back unchanged through write(Object) once the matching reply is
        // read.
        plotter.setName("CUTTER-0001");

        reply(new byte[] {(byte) 0xAA, 0, 0x20, 0, 0});
        assertEquals(0, next());
        reply(new byte[] {(byte) 0xAA, 0, 0x21, 0, 0});
        assertEquals("CUTTER-0001", next());
        // "done" can only come from resultCallback.onDone here, so this reply must be routed to
        // the result listener rather than to the value sink.
        reply(new byte[] {(byte) 0xBB, 0, 0x24, 1, 0, 1});
        assertEquals("done", next());

        // a reply with a result code reports the code, not a value
        byte[] failed = plotter.receiveFrame(new byte[] {(byte) 0xBB, 0, 0x24, 1, 0, 2});
        // Index 8 is a position in the framed reply, not in the payload. It is overwritten after
        // framing, and the test expects the printer to report it as code 7.
        failed[8] = 7;
        toApp.write(failed);
        assertEquals("error 7", next());
    }

    @Test
    public void designUploadSendsHeaderAndEveryPacketWithProgress() throws Exception {
        // the design: 1100 bytes, sent as buildCommands lays it out (header, then 512-byte packets)
        byte[] design = new byte[1100];
        // The multiply by 7 wraps when cast to byte, for example i = 37 gives 259, stored as 3.
        // Neighbouring bytes therefore differ, and a misplaced packet boundary shows up in the
        // content.
        for (int i = 0; i < design.length; i++) {
            design[i] = (byte) (i * 7);
        }
        List<String> packets = new ArrayList<>();
        StringBuilder header = new StringBuilder("CC01301400");
        // The length goes out as 4 bytes, low byte first. 1100 is 0x044C, so this appends
        // "4C040000". The shift binds tighter than the mask.
        for (int i = 0; i < 4; i++) {
            header.append(String.format("%02X", design.length >> (8 * i) & 0xFF));
        }
        for (int i = 0; i < 18; i++) {
            header.append("00");
        }
        packets.add(header.toString());
        // 1100 bytes split at starts 0, 512 and 1024 into lengths 512, 512 and 76, giving three
        // data packets after the header.
        for (int start = 0; start < design.length; start += 512) {
            int length = Math.min(512, design.length - start);
            // The packet index is taken before adding, so the first data packet is 02 (the header
            // is 01). The length is written low byte first: 512 gives "0002" and 76 gives "4C00".
            StringBuilder packet = new StringBuilder(String.format("CC%02X30%02X%02X", packets.size() + 1, length & 255, length >> 8));
            for (int i = start; i < start + length; i++) {
                packet.append(String.format("%02X", design[i]));
            }
            packets.add(packet.toString());
        }

        // outputStream is set through reflection, unlike inputStream, which the test assigns
        // directly.
        Field output = SerialPrinter.class.getDeclaredField("outputStream");
        output.setAccessible(true);
        output.set(printer, new OutputStream() {
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            public void write(byte[] data, int offset, int length) throws IOException {
                byte[] answer = plotter.receiveFrame(Arrays.copyOfRange(data, offset, offset + length));
                toApp.write(answer);
                toApp.flush();
            }
        });
        printer.listener = new ByteSink() {
            public void writeByte(int percent) { received.add(percent); }
            public void writeString(String text) { received.add("timeout"); }
            public void writeInt(int code) { received.add("error " + code); }
            public void flush() { received.add("done"); }
        };
        // The callback gets the full packet list, header included. After each reply it drives the
        // rest of the upload.
        printer.progressCallback = new ProgressCallback(printer, new int[1], packets);

        // Only the header is sent directly. The frame count checked below shows the three data
        // packets followed from the replies.
        SerialPrinter.sendData(printer, packets.get(0));
        // 33, 66 and 100 are the integer percentages after 1, 2 and 3 of the 3 data packets
        // (100*1/3 = 33, 100*2/3 = 66).
        assertEquals(33, next());
        assertEquals(66, next());
        assertEquals(100, next());
        assertEquals("done", next());
        // 4 frames in all (header plus three packets), carrying all 1100 design bytes.
        assertEquals(packets.size(), plotter.getFrames().size());
        assertEquals(design.length, plotter.getDesignReceived());
    }

    @Test
    public void readerEndsWhenTheDeviceClosesItsEndOrTheStreamBreaks() throws Exception {
        // Closing the writing end makes the reader see end of stream. The thread must exit within
        // the 2 s join.
        toApp.close();
        reader.join(2000);
        assertFalse(reader.isAlive());

        // Second case: every read throws, and a fresh reader on the same printer must also stop.
        printer.inputStream = new InputStream() {
            public int read() throws IOException {
                throw new IOException("link broken");
            }
        };
        printer.connected = true;
        ResponseReader broken = new ResponseReader(printer);
        broken.start();
        broken.join(2000);
        assertFalse(broken.isAlive());
    }

    @Test
    public void designSentToAPortThatDidNotOpenReportsOneFailure() throws Exception {
        Field output = SerialPrinter.class.getDeclaredField("outputStream");
        output.setAccessible(true);
        // A null outputStream stands for a port that never opened.
        output.set(printer, null);
        printer.listener = new ByteSink() {
            public void writeByte(int percent) { received.add(percent); }
            // Here writeString records "failed", so any progress, done or error entry would show
            // up as extra items in the queue.
            public void writeString(String text) { received.add("failed"); }
            public void writeInt(int code) { received.add("error " + code); }
            public void flush() { received.add("done"); }
        };
        printer.progressCallback = new ProgressCallback(printer, new int[1], Arrays.asList("CC01301400"));

        SerialPrinter.sendData(printer, "CC01301400");
        // the read timeout passes too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The queue, copied in order, must hold exactly one "failed": the send failure and the
        // expired read timeout together report once.
        assertEquals(Arrays.asList("failed"), new ArrayList<>(received));
    }
}
