// Stand-in for CameraX's ImageProxy (the camera is a device): one camera frame handed to an
// ImageAnalysis.Analyzer. Only the members the app calls.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
