/*
 * An OkHttp callback for one download. onResponse streams the body into file, compares the file's
 * MD5 with md5 ignoring case, and then reports onComplete(file) or onFailure to the
 * DownloadCallback. Every report goes through activity.runOnUiThread, so the callback runs on the
 * main thread. A network error reaches onFailure directly through onFailure here.
 */
package lib.http.core.callback;

import app.net.internal.error.Md5Exception;
import app.net.internal.model.ForwardingCall;

import lib.http.core.listener.DownloadCallback;
import lib.support.core.util.common.ErrorUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * 下载的响应处理：把响应体写入文件，校验 MD5，通过后在主线程回调下载完成，否则回调下载失败
 */
public final class DownloadResponseHandler implements Callback {
    public final AppCompatActivity activity;
    public final ForwardingCall call;
    public final File file;
    public final String md5;
    public final DownloadCallback callback;

    public DownloadResponseHandler(AppCompatActivity activity, ForwardingCall call, File file, String md5,
                                   DownloadCallback callback) {
        this.activity = activity;
        this.call = call;
        this.file = file;
        this.md5 = md5;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ErrorUtils.printError(e);
        activity.runOnUiThread(callback::onFailure);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // 写入文件
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            }
            // 校验 MD5，不一致时回调失败
            String fileMd5 = FileUtils.getFileMD5ToString(file);
            // When the hashes differ, the written file is left in place, and only the callback
            // reports the failure.
            if (!md5.equalsIgnoreCase(fileMd5)) {
                throw new Md5Exception("MD5 verify failure", fileMd5);
            }
            activity.runOnUiThread(() -> callback.onComplete(file));
        } catch (IOException | Md5Exception e) {
            ErrorUtils.printError(e);
            activity.runOnUiThread(callback::onFailure);
        } finally {
            // The finally block closes the response on every path, whether the download succeeds
            // or fails.
            response.close();
        }
    }
}
