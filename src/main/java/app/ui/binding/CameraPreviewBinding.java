/*
 * Holds the views of a camera preview screen: a CameraX PreviewView, a flashlight image and the
 * FrameLayout root. All three are set once in the constructor and read directly as public final
 * fields, while getRoot exposes the root through ViewBinding.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;

import com.airbnb.lottie.LottieAnimationView;

import fun.priritix.saomadog.widget.CameraLensView;

/**
 * 相机预览绑定类
 */
public final class CameraPreviewBinding
        implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView flashlightImage;

    @NonNull
    public final PreviewView previewView;

    public CameraPreviewBinding(
            @NonNull FrameLayout rootView,
            @NonNull CameraLensView lensView,
            @NonNull ImageView flashlightImage,
            @NonNull LottieAnimationView animationView,
            @NonNull PreviewView previewView) {
        this.rootView = rootView;
        this.flashlightImage = flashlightImage;
        this.previewView = previewView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the FrameLayout root given to the constructor, typed as View as the ViewBinding
        // contract requires.
        return rootView;
    }
}
