package app.main;

import app.imageloader.ImageLoaderInterface;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.Serializable;

/**
 * One shared stateless instance that satisfies ImageLoaderInterface.
 */
public final class ImageLoader implements ImageLoaderInterface, Serializable {
    public static final ImageLoader INSTANCE = new ImageLoader();

    // 图片加载方法
    @Override
    public final void displayImage(Context context, String imageUrl, ImageView imageView) {
        // 加载图片
        RequestManager requestManager = Glide.with(context);
        // A new builder typed to Drawable is made per call from that manager, given imageUrl,
        // then pointed at imageView.
        requestManager.asDrawable().load(imageUrl).into(imageView);
    }
}
