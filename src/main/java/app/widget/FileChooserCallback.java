/*
 * Turns a file-picker activity result into the Uri array a WebView file chooser callback expects.
 * The array is delivered with a single onReceiveValue call. A single pick, multiple picks and a
 * cancelled or empty result each map to their own shape.
 */
package app.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import fun.priritix.saomadog.base.BaseActivity;

public final class FileChooserCallback implements BaseActivity.OnActivityCallback{
    public final ValueCallback callback;

    public FileChooserCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(int resultCode, Intent data) {
        ValueCallback callback = FileChooserCallback.this.callback;
        Uri[] result;
        // A non-OK result code or a null intent delivers null, the same as when neither data nor
        // ClipData is present.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // A single selection arrives as the intent's data Uri; multiple selections leave it
            // null.
            if (uri != null) {
                result = new Uri[]{uri};
            } else {
                // 获取不到，可能用户选择了多个文件
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // Sized to the item count, so e.g. three picked files give a three-element
                    // array in ClipData order.
                    result = new Uri[clipData.getItemCount()];
                    for (int index = 0; index < clipData.getItemCount(); index++) {
                        ClipData.Item item = clipData.getItemAt(index);
                        result[index] = item.getUri();
                    }
                } else {
                    result = null;
                }
            }
        } else {
            result = null;
        }
        callback.onReceiveValue(result);
    }
}
