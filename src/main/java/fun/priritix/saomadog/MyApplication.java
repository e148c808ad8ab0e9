/*
 * Sets up process-wide helpers at startup: the utility library, the image loader the picker uses,
 * and an activity tracker that is registered for every activity's lifecycle callbacks.
 */
package fun.priritix.saomadog;

import android.app.Application;

import app.lifecycle.ActivityTracker;

import com.blankj.utilcode.util.Utils;

/**
 * 应用入口：初始化全局使用的工具
 */
public class MyApplication extends Application {

    public static int state;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        app.gallery.picker.common.ImageLoaderProvider.init(app.main.ImageLoader.INSTANCE);
        ActivityTracker.sInstance = new ActivityTracker();
        registerActivityLifecycleCallbacks(ActivityTracker.sInstance);
    }
}
