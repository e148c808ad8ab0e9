// Stand-in for CameraX's Preview (camera-core, not served): the use case that shows what the
// camera sees on a surface provider (a PreviewView).
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public interface SurfaceProvider {
        /** Shows the picture the stand-in camera looks at, upright as the user holds the phone. */
        void onSurfaceRequested(Bitmap picture);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
