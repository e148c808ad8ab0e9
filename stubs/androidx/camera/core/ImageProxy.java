// Stand-in for CameraX's ImageProxy (camera-core, not served): one camera frame. Frames of the
// stand-in camera are ImageFormat.YUV_420_888 (35) and carry only their Y (luminance) plane,
// width * height bytes, one row after another.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    /** Hands the frame back to the camera, which may then send the next one. */
    @Override
    void close();

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
