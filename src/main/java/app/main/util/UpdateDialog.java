/*
 * Checks a remote update config and, when its versionCode is higher than the installed one, offers
 * the new APK in a dialog. check fetches the config on the io scheduler and handles it on the main
 * thread. There, onUpdateConfig parses the JSON, resolves the download URL against the API base
 * URL and picks the target file in the app's downloads folder. UpdateShowListener attaches the
 * button behaviour once the dialog is shown.
 */
package app.main.util;

import android.content.Context;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lib.support.core.util.common.ErrorUtils;

import net.api.ApiClient;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 版本更新：读取更新配置，版本号高于当前应用时弹出更新对话框，可下载安装或复制下载链接
 */
public final class UpdateDialog {
    public final Context context;
    public boolean downloading;
    public boolean downloaded;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    // 检查更新
    public void check() {
        // Any failure goes to ErrorUtils.printError and no dialog shows. This includes a parse
        // error thrown inside onUpdateConfig.
        ApiClient.SingletonHolder.INSTANCE.getService(UpdateConfigApi.class)
                .getUpdateConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateConfig, ErrorUtils::printError);
    }

    /**
     * 配置：versionCode、versionName、content（更新说明）、url（可以是相对服务器地址的路径）、md5、forced（强制更新）
     */
    public void onUpdateConfig(ResponseBody body) throws Exception {
        JSONObject config = new JSONObject(body.string());
        // An equal or lower version returns silently. For example, a config versionCode of 12
        // against an installed 12 shows nothing.
        if (config.getInt("versionCode") <= AppUtils.getAppVersionCode()) {
            return;
        }
        String versionName = config.getString("versionName");
        // resolve keeps an absolute url as it is and turns a relative path into a URL under the
        // base URL.
        String url = ApiClient.SingletonHolder.INSTANCE.baseUrl().resolve(config.getString("url")).toString();
        // optBoolean gives false when "forced" is missing, so an update is optional unless the
        // config says otherwise.
        boolean forced = config.optBoolean("forced");
        // The file name includes the version; a versionName of 2.1 gives the app name followed by
        // _v2.1.apk, so each version gets its own file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                AppUtils.getAppName() + "_v" + versionName + ".apk");
        // setCancelable(!forced) stops back or an outside tap from dismissing a forced update.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 V" + versionName)
                .setMessage(config.optString("content"))
                .setCancelable(!forced)
                .setPositiveButton("立即下载", null)
                .setNeutralButton("复制链接", null);
        // 强制更新时没有取消按钮
        if (!forced) {
            builder.setNegativeButton("暂不更新", null);
        }
        AlertDialog dialog = builder.create();
        // getString throws when "md5" is missing, which ends the handling here before the dialog
        // shows.
        dialog.setOnShowListener(new UpdateShowListener(this, url, file, dialog, config.getString("md5"), forced));
        dialog.show();
    }
}
