// Replacement for ML Kit's BarcodeScanning entry point (ML Kit is not served here).
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
