// Replacement for ML Kit's BarcodeScanning entry point: hands out the zxing-backed BarcodeScanner replacement.
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
