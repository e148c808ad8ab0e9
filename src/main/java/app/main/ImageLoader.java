package app.main;

import OooO0OO.OooO0OO.OooO00o.u656cu4e1a;
import OooO0OO.OooO0OO.OooO00o.u6c11u4e3b;
import OooO0OO.OooO0OO.OooO00o.u7231u56fd;

import app.imageloader.ImageLoaderInterface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import fun.priritix.saomadog.MyApplication;

import java.io.Serializable;

/**
 * One shared stateless instance that satisfies ImageLoaderInterface.
 */
public final class ImageLoader implements ImageLoaderInterface, Serializable {
    public static final ImageLoader INSTANCE = new ImageLoader();

    // 图片加载方法
    @Override
    public final void displayImage(Context context, String imageUrl, ImageView imageView) {
        int i = MyApplication.state;
        // 加载图片
        u656cu4e1a requestManager = u6c11u4e3b.OooO0Oo(context);
        // A new builder typed to Drawable is made per call from that manager's fields, given
        // imageUrl, then pointed at imageView.
        new u7231u56fd<>(requestManager.OooO, requestManager, Drawable.class, requestManager.OooOO0).OooOo0o(imageUrl).OooOo0O(imageView);
    }
}
