// Stand-in for CameraX's CameraInfo (camera-core, not served): torch state (TorchState.OFF 0,
// ON 1), zoom state and whether the camera has a flash.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<Integer> getTorchState();

    LiveData<ZoomState> getZoomState();

    boolean hasFlashUnit();
}
