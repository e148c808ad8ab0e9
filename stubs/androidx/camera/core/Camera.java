// Stand-in for CameraX's Camera (androidx.camera:camera-core, not served): a bound camera, as
// ProcessCameraProvider.bindToLifecycle returns it.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
