// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served).
// Its one camera looks at the image file named by the system property "scanner.camera.image":
// while use cases are bound, the Preview shows that picture and the ImageAnalysis analyzer gets it
// as frames, about 30 a second, each sent once the one before was closed. A frame is the Y
// (luminance) plane of the picture as a back camera's sensor (mounted at 90 degrees) delivers
// it: in portrait the picture is turned a quarter turn anticlockwise. With no property, or a file
// that is no image, no frame arrives. The camera has a flash, whose torch state it keeps; a
// picture cannot be zoomed (zoom range 1 to 1) and needs no focusing.
package androidx.camera.lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    public static final String IMAGE_PROPERTY = "scanner.camera.image";
    private static final long FRAME_INTERVAL_MS = 33;

    private final Context context;
    private ImageFileCamera camera;

    private ProcessCameraProvider(Context context) {
        this.context = context;
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(new ProcessCameraProvider(context.getApplicationContext()));
        return future;
    }

    /**
     * CameraX chooses a camera with the selector and ties the use cases to the owner's lifecycle;
     * this stub ignores both arguments, and frames keep coming until unbindAll.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (camera == null) camera = new ImageFileCamera();
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview && camera.picture != null && ((Preview) useCase).surfaceProvider != null) {
                ((Preview) useCase).surfaceProvider.onSurfaceRequested(camera.picture);
            }
            if (useCase instanceof ImageAnalysis) camera.start((ImageAnalysis) useCase);
        }
        return camera;
    }

    public void unbindAll() {
        if (camera != null) camera.frames.shutdownNow();
        camera = null;
    }

    private static ListenableFuture<Void> done() {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        future.set(null);
        return future;
    }

    private final class ImageFileCamera implements Camera, CameraControl, CameraInfo, ZoomState {
        final Bitmap picture;
        final ScheduledExecutorService frames = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "CameraX-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);
        final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(this);
        byte[] luminance;
        int width;
        int height;

        ImageFileCamera() {
            String path = System.getProperty(IMAGE_PROPERTY);
            picture = path == null ? null : BitmapFactory.decodeFile(path);
            if (picture == null) return;
            int pictureWidth = picture.getWidth();
            int pictureHeight = picture.getHeight();
            int[] pixels = new int[pictureWidth * pictureHeight];
            picture.getPixels(pixels, 0, pictureWidth, 0, 0, pictureWidth, pictureHeight);
            boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            width = portrait ? pictureHeight : pictureWidth;
            height = portrait ? pictureWidth : pictureHeight;
            luminance = new byte[pixels.length];
            for (int row = 0; row < pictureHeight; row++) {
                for (int column = 0; column < pictureWidth; column++) {
                    int pixel = pixels[row * pictureWidth + column];
                    int y = (77 * ((pixel >> 16) & 0xff) + 150 * ((pixel >> 8) & 0xff) + 29 * (pixel & 0xff)) >> 8;
                    int index = portrait ? (pictureWidth - 1 - column) * width + row : row * width + column;
                    luminance[index] = (byte) y;
                }
            }
        }

        void start(ImageAnalysis analysis) {
            if (luminance != null) frames.schedule(() -> send(analysis), FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }

        void send(ImageAnalysis analysis) {
            analysis.executor.execute(() -> analysis.analyzer.analyze(new ImageProxy() {
                @Override
                public void close() {
                    if (!frames.isShutdown()) start(analysis);
                }

                @Override
                public int getFormat() {
                    return ImageFormat.YUV_420_888;
                }

                @Override
                public int getWidth() {
                    return width;
                }

                @Override
                public int getHeight() {
                    return height;
                }

                @Override
                public PlaneProxy[] getPlanes() {
                    // CameraX gives YUV_420_888 frames three planes, Y, U and V; this stub returns
                    // only the Y plane, so reading planes[1] or planes[2] fails here.
                    return new PlaneProxy[]{() -> ByteBuffer.wrap(luminance).asReadOnlyBuffer()};
                }
            }));
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            // LiveData.setValue throws when called off the main thread, so this stub's enableTorch
            // works only there, while CameraX accepts it from any thread.
            torchState.setValue(torch ? 1 : 0);
            return done();
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            // The ratio is ignored and the future always succeeds; CameraX fails the future for a
            // ratio outside the zoom range.
            return done();
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            return done();
        }

        @Override
        public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
            return done();
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return torchState;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoomState;
        }

        @Override
        public boolean hasFlashUnit() {
            return true;
        }

        @Override
        public float getZoomRatio() {
            return 1F;
        }

        @Override
        public float getMaxZoomRatio() {
            return 1F;
        }

        @Override
        public float getMinZoomRatio() {
            return 1F;
        }

        @Override
        public float getLinearZoom() {
            return 0F;
        }
    }
}
