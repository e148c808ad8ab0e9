// Stand-in for CameraX's CameraSelector (camera-core, not served). The stand-in camera is the only
// camera, so the selector chooses nothing.
package androidx.camera.core;

public final class CameraSelector {
    CameraSelector() {
    }

    public static final class Builder {
        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
