/*
 * Scans QR codes from the camera and returns the first outcome as the activity result. Frames go
 * to a BarcodeAnalyzer on a single-thread executor. Its success callback puts the raw value into a
 * result intent and its failure callback puts the exception there; either one then finishes the
 * activity. The done flag lets only the first outcome count, and onDestroy shuts the executor
 * down.
 */
package io.github.drararo.quickie;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.mlkit.vision.barcode.Barcode;

import io.github.drararo.quickie.content.ScanContent;
import io.github.drararo.quickie.extensions.IntentExtensions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * Shows the back camera and runs BarcodeAnalyzer on its frames; the first QR code found is the
 * activity's result (RESULT_OK), an analyzer failure gives result 3 (Failure).
 */
public final class QRScannerActivity extends ComponentActivity {

    /**
     * The result code of a failed scan; the caller reads its exception back with
     * IntentExtensions.getException.
     */
    static final int RESULT_ERROR = 3;

    private ExecutorService analysisExecutor;
    /**
     * Set by whichever callback comes first; codes or errors from frames still queued after that
     * are ignored.
     */
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));

        // One thread, so frames are analysed one after another.
        analysisExecutor = Executors.newSingleThreadExecutor();
        ImageAnalysis analysis = new ImageAnalysis();
        analysis.setAnalyzer(analysisExecutor, new BarcodeAnalyzer(new int[] { Barcode.FORMAT_QR_CODE },
                barcode -> {
                    onSuccess(barcode);
                    return Unit.INSTANCE;
                },
                exception -> {
                    onFailure(exception);
                    return Unit.INSTANCE;
                }));
        ProcessCameraProvider.getInstance(this).bindToLifecycle(this, analysis);
    }

    private void onSuccess(Barcode barcode) {
        if (!done) {
            done = true;
            setResult(RESULT_OK, IntentExtensions.toIntent(new ScanContent(barcode.getRawValue())));
            finish();
        }
    }

    private void onFailure(Exception exception) {
        if (!done) {
            done = true;
            setResult(RESULT_ERROR, IntentExtensions.toIntent(exception));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the analysis thread once the activity is gone.
        analysisExecutor.shutdown();
    }
}
