/*
 * Empties the app's cache directories on a background thread, then reports the new cache size on
 * the settings page. doInBackground deletes the internal cache directory and, only while external
 * storage is mounted, the external one. onSuccess then shows a toast and rewrites the cache bar's
 * right-hand text from a fresh size count.
 */
package app.main.listeners.fragment;

import app.dateformat.CommonUtils;

import app.ui.binding.SettingsPageBinding;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.widget.layout.SettingBar;

/**
 * Clear Cache Operation
 */
public class ClearCacheTask extends ThreadUtils.Task<Object> {

    public final MeFragment fragment;

    public ClearCacheTask(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground() {
        Context context = fragment.getActivity();
        CommonUtils.deleteDir(context.getCacheDir());
        // The external cache is skipped when storage is unmounted, since its directory may be
        // unavailable then.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommonUtils.deleteDir(context.getExternalCacheDir());
        }
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        ToastUtils.showShort("\u7f13\u5b58\u5df2\u6e05\u7a7a");
        // The size is recomputed after deletion rather than set to zero, so anything left behind
        // still shows.
        SettingBar bar = ((SettingsPageBinding) fragment.binding).cacheBar;
        bar.mRightView.setText(CommonUtils.getCacheSize(fragment.getActivity()));
    }

    @Override
    public void onCancel() {}
    
    @Override
    public void onFail(Throwable t) {}
}
