/*
 * Feeds each CameraX analysis frame to an ML Kit barcode scanner and reports the first barcode
 * found through onSuccess or the scan error through onFailure. The scanner is built lazily from
 * barcodeFormats on first use and reused for later frames. Each frame is closed once its scan task
 * completes, whether it succeeded or failed, or right away when it has no image, so the camera can
 * deliver the next frame.
 */
package io.github.drararo.quickie;

import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

    private final int[] barcodeFormats;
    private final Function1<Barcode, Unit> onSuccess;
    private final Function1<Exception, Unit> onFailure;
    /**
     * Holds the BarcodeScanner built by ScannerProvider; Kotlin's lazy builds it once, on the
     * first getScanner call, so the format set is fixed from then on.
     */
    private final Lazy scanner;

    public BarcodeAnalyzer(int[] barcodeFormats, Function1<? super Barcode, Unit> onSuccess, Function1<? super Exception, Unit> onFailure) {
        Intrinsics.checkNotNullParameter(barcodeFormats, "barcodeFormats");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onFailure, "onFailure");
        this.barcodeFormats = barcodeFormats;
        this.onSuccess = (Function1<Barcode, Unit>) onSuccess;
        this.onFailure = (Function1<Exception, Unit>) onFailure;
        this.scanner = LazyKt.lazy(new ScannerProvider());
    }

    private final BarcodeScanner getScanner() {
        return (BarcodeScanner) this.scanner.getValue();
    }

    private static final void closeImageProxy(ImageProxy imageProxy, Task task) {
        Intrinsics.checkNotNullParameter(imageProxy, "$imageProxy");
        imageProxy.close();
    }

    private static final void notifyFailure(BarcodeAnalyzer barcodeAnalyzer, Exception exception) {
        Intrinsics.checkNotNullParameter(barcodeAnalyzer, "this$0");
        Function1<Exception, Unit> onFailure = barcodeAnalyzer.onFailure;
        Intrinsics.checkNotNullExpressionValue(exception, "it");
        onFailure.invoke(exception);
    }

    /**
     * Drops null entries and passes only the first remaining barcode on; an empty list calls
     * nothing, so frames without a code stay silent. Example: [null, A, B] reports A only.
     */
    private static final void notifySuccess(BarcodeAnalyzer barcodeAnalyzer, List list) {
        Intrinsics.checkNotNullParameter(barcodeAnalyzer, "this$0");
        Intrinsics.checkNotNullExpressionValue(list, "codes");
        ArrayList<Barcode> arrayList = new ArrayList<>();
        for (Barcode next : (List<Barcode>) list) {
            if (next != null) {
                arrayList.add(next);
            }
        }
        Barcode barcode = CollectionsKt.firstOrNull(arrayList);
        if (barcode != null) {
            barcodeAnalyzer.onSuccess.invoke(barcode);
        }
    }

    private final InputImage toInputImage(final ImageProxy imageProxy) {
        final Image image = imageProxy.getImage();
        Intrinsics.checkNotNull(image);
        // Passes the frame's rotation so ML Kit reads the image in its upright orientation; the
        // null check cannot fail here because analyze returns early for a frame without an image.
        InputImage inputImage = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
        Intrinsics.checkNotNullExpressionValue(inputImage, "fromMediaImage(image!!, imageInfo.rotationDegrees)");
        return inputImage;
    }

    @Override
    public void analyze(final ImageProxy imageProxy) {
        Intrinsics.checkNotNullParameter(imageProxy, "imageProxy");
        // A proxy without an image is closed and skipped without starting a scan.
        if (imageProxy.getImage() == null) {
            imageProxy.close();
            return;
        }
        // process runs asynchronously; the frame stays open until the task completes.
        Task<List<Barcode>> task = getScanner().process(toInputImage(imageProxy));
        final BarcodeAnalyzer barcodeAnalyzer = this;
        // Task listeners added without an executor run on the main thread, so onSuccess and
        // onFailure are called there.
        task.addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
            @Override
            public final void onSuccess(List<Barcode> codes) {
                BarcodeAnalyzer.notifySuccess(barcodeAnalyzer, codes);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                BarcodeAnalyzer.notifyFailure(barcodeAnalyzer, it);
            }
        });
        // Closing in the complete listener covers both outcomes; a frame left open would stop
        // CameraX from delivering further frames to this analyzer.
        task.addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
            @Override
            public final void onComplete(Task<List<Barcode>> result) {
                BarcodeAnalyzer.closeImageProxy(imageProxy, result);
            }
        });
    }

    private final class ScannerProvider extends Lambda<BarcodeScanner> implements Function0<BarcodeScanner> {
        ScannerProvider() {
            super(0);
        }

        @Override
        public final BarcodeScanner invoke() {
            BarcodeScannerOptions.Builder builder;
            // With several formats the builder takes the first one and the rest as varargs, e.g.
            // {1, 2, 4} becomes 1 plus {2, 4}.
            if (barcodeFormats.length > 1) {
                builder = new BarcodeScannerOptions.Builder();
                int firstFormat = ArraysKt.first(barcodeFormats);
                int[] moreFormats = CollectionsKt.toIntArray(ArraysKt.drop(barcodeFormats, 1));
                builder.setBarcodeFormats(firstFormat, Arrays.copyOf(moreFormats, moreFormats.length));
            } else {
                builder = new BarcodeScannerOptions.Builder();
                // A single format is passed alone; an empty array passes -1 instead.
                Integer firstFormat = ArraysKt.firstOrNull(barcodeFormats);
                builder.setBarcodeFormats(firstFormat == null ? -1 : firstFormat.intValue());
            }
            Intrinsics.checkNotNullExpressionValue(builder, "if (barcodeFormats.size > 1) {\n      BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormats.first(), *barcodeFormats.drop(1).toIntArray())\n    } else {\n      BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormats.firstOrNull() ?: Barcode.FORMAT_UNKNOWN)\n    }");
            return BarcodeScanning.getClient(builder.build());
        }
    }
}
