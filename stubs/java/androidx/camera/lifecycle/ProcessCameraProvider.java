// Stand-in for CameraX's ProcessCameraProvider: there is no camera on this host, so the "camera"
// reads the image file that the run names in the system property camera.image (a PGM greyscale
// file, or any picture BitmapFactory decodes) and hands it to the bound ImageAnalysis as a
// luminance frame every 100 ms while the owner's lifecycle is started, as a back camera would.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {

    /** The system property naming the image file the stand-in camera shows. */
    public static final String IMAGE_PROPERTY = "camera.image";

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private ScheduledExecutorService camera;

    public static ProcessCameraProvider getInstance(Context context) {
        return INSTANCE;
    }

    /** Starts handing frames to the analysis use case; stops when the owner is destroyed. */
    public synchronized void bindToLifecycle(LifecycleOwner owner, ImageAnalysis analysis) {
        unbindAll();
        final ScheduledExecutorService started = Executors.newSingleThreadScheduledExecutor();
        camera = started;
        started.scheduleWithFixedDelay(() -> {
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                Frame frame = Frame.read(System.getProperty(IMAGE_PROPERTY));
                if (frame != null) {
                    analysis.deliver(frame);
                }
            }
        }, 0L, 100L, TimeUnit.MILLISECONDS);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                started.shutdownNow();
            }
        });
    }

    public synchronized void unbindAll() {
        if (camera != null) {
            camera.shutdownNow();
            camera = null;
        }
    }

    /** One greyscale frame: a single Y plane of width x height bytes. */
    static final class Frame extends Image implements ImageProxy, ImageInfo {
        private final int width;
        private final int height;
        private final byte[] luminance;

        Frame(int width, int height, byte[] luminance) {
            this.width = width;
            this.height = height;
            this.luminance = luminance;
        }

        static Frame read(String path) {
            if (path == null) {
                return null;
            }
            try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
                if (in.readUnsignedByte() == 'P' && in.readUnsignedByte() == '5') {
                    return readPgm(in);
                }
            } catch (IOException e) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            byte[] y = new byte[w * h];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                y[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
            }
            return new Frame(w, h, y);
        }

        // binary PGM: "P5", width, height, maxval (whitespace separated, # comments), then the bytes
        private static Frame readPgm(DataInputStream in) throws IOException {
            int w = pgmNumber(in);
            int h = pgmNumber(in);
            pgmNumber(in);
            byte[] y = new byte[w * h];
            in.readFully(y);
            return new Frame(w, h, y);
        }

        private static int pgmNumber(DataInputStream in) throws IOException {
            int c = in.readUnsignedByte();
            while (Character.isWhitespace(c) || c == '#') {
                if (c == '#') {
                    while (c != '\n') {
                        c = in.readUnsignedByte();
                    }
                }
                c = in.readUnsignedByte();
            }
            int value = 0;
            while (c >= '0' && c <= '9') {
                value = value * 10 + (c - '0');
                c = in.readUnsignedByte();
            }
            return value;
        }

        @Override public Image getImage() { return this; }
        @Override public ImageInfo getImageInfo() { return this; }
        @Override public int getRotationDegrees() { return 0; }
        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0L; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public void close() { }

        @Override
        public Plane[] getPlanes() {
            return new Plane[] { new Plane() {
                @Override public int getRowStride() { return width; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(luminance); }
            } };
        }
    }
}
