// Replacement for ML Kit's InputImage: the luminance of a camera frame, taken from the Y plane of a
// YUV image, for the zxing-backed BarcodeScanner replacement. ML Kit's own InputImage (vision-common)
// needs the ML Kit context that ML Kit's init provider sets up when an app starts; Robolectric starts
// no provider of the manifest and the app's code starts none, so there it throws "MlKitContext has not
// been initialized", and this one stays.
package com.google.mlkit.vision.common;

import android.media.Image;

import java.nio.ByteBuffer;

public final class InputImage {

    private final byte[] luminance;
    private final int width;
    private final int height;

    private InputImage(byte[] luminance, int width, int height) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        byte[] y = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y[row * width + col] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
            }
        }
        return new InputImage(y, width, height);
    }

    public byte[] getLuminance() { return luminance; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
