// Replacement for ML Kit's Barcode (ML Kit is not served here): a decoded code's text and format.
package com.google.mlkit.vision.barcode;

public class Barcode {
    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;
    private final int format;

    public Barcode(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    public String getRawValue() { return rawValue; }
    public int getFormat() { return format; }
}
