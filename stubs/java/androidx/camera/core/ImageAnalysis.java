// Stand-in for CameraX's ImageAnalysis use case (the camera is a device): holds the analyzer
// that the camera stand-in (ProcessCameraProvider) hands its frames to, on the analyzer's executor.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Hands one frame to the analyzer, or closes it when there is none. */
    public synchronized void deliver(ImageProxy frame) {
        final Analyzer target = analyzer;
        if (target == null) {
            frame.close();
            return;
        }
        executor.execute(() -> target.analyze(frame));
    }
}
