package app.download.service.handler;

import app.download.adapter.IoUtils;

import android.text.TextUtils;

/*** 生成唯一任务key的辅助类*/
public class TaskKeyGenerator {
    /**
     * The key hashes the MD5 of "url_savePath". Zero means no key: it is returned when either
     * input is empty or the digest is empty. Different pairs can still collide on the int hash.
     */
    public int generateKeyHash(String url, String savePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return 0;
        }

        String rawKey = String.format("%s_%s", url, savePath);
        String md5Hash = IoUtils.md5(rawKey);

        return TextUtils.isEmpty(md5Hash) ? 0 : md5Hash.hashCode();
    }
}
