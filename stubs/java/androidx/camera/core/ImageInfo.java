// Stand-in for CameraX's ImageInfo (the camera is a device): a frame's metadata.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
