/*
 * Thin wrappers over library calls used around the app: the ad SDK's manager, the combined cache
 * size, directory cleaning, an EAN-13 check digit and okio sources.
 */
package app.dateformat;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import okio.Okio;
import okio.Source;

/**
 * Static helpers: the ad manager, the cache size and its cleaning, the EAN-13 check digit and
 * okio sources.
 */
public final class CommonUtils {

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * 缓存大小：内部缓存加上已挂载的外部缓存
     */
    public static String getCacheSize(Context context) {
        long size = FileUtils.getLength(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // External cache is counted only while storage is mounted, since the external cache
            // dir may be unavailable otherwise.
            size += FileUtils.getLength(context.getExternalCacheDir());
        }
        return ConvertUtils.byte2FitMemorySize(size, 2);
    }

    /**
     * 删除目录下的全部文件和子目录，目录本身保留
     */
    public static boolean deleteDir(File dir) {
        return FileUtils.deleteAllInDir(dir);
    }

    /**
     * EAN-13 校验位：前12位中奇数位乘1、偶数位乘3，求和后补足到10的倍数
     */
    public static int getCheckDigit(String code) {
        // code needs at least 12 digit characters; e.g. 400638133393 gives
        // 4+0+0+18+3+24+1+9+3+9+9+9 = 89, so the check digit is (10-9)%10 = 1.
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        // The outer % 10 turns a sum that is already a multiple of 10 into digit 0 rather than 10.
        return (10 - sum % 10) % 10;
    }

    public static Source openSource(File file) {
        try {
            // A missing file is rethrown unchecked, so callers need no checked catch.
            return Okio.source(file);
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Source openSourceStream(InputStream is) {
        return Okio.source(is);
    }
}
