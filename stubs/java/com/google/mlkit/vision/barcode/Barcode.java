// Replacement for ML Kit's Barcode, as the zxing-backed BarcodeScanner replacement gives it: a decoded
// code's text.
package com.google.mlkit.vision.barcode;

public class Barcode {
    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() { return rawValue; }
}
