/*
 * Describes one download source, a URL optionally bound to an IP, with failure counters and the
 * request tasks using it. Equality and hashing rest on a cached key of URL, IP and main flag.
 */
package download.segment;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class UrlRecord {
    public final String url;
    public final boolean mainUrl;
    public final List<RequestRecord> tasks = new ArrayList<>();
    public final AtomicLong sequence = new AtomicLong();
    public int failedTimes;
    public boolean currentFailed;
    public String cachedKey;
    public int cachedHash;
    public final String ip;
    public final String ipFamily;

    public UrlRecord(String url, boolean main) {
        this.url = url;
        this.mainUrl = main;
        this.ip = null;
        this.ipFamily = null;
    }

    public UrlRecord(String url, String ip) {
        this.url = url;
        this.mainUrl = false;
        this.ip = ip;
        String ipFamily = null;
        if (!TextUtils.isEmpty(ip)) {
            try {
                int index = ip.lastIndexOf(".");
                if (index > 0 && index < ip.length()) {
                    ipFamily = ip.substring(0, index);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        this.ipFamily = ipFamily;
    }

    /**
     * Holds this record's monitor while removing; any exception from the list is swallowed.
     */
    public synchronized void removeTask(RequestRecord task) {
        try {
            tasks.remove(task);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A null IP contributes an empty part, so null and "" produce the same key, such as u__false
     * for URL u.
     */
    public final String buildKey() {
        if (cachedKey == null) {
            cachedKey = url + "_" + (ip == null ? "" : ip) + "_" + mainUrl;
        }
        return cachedKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UrlRecord)) return false;
        return buildKey().equals(((UrlRecord) o).buildKey());
    }

    @Override
    public int hashCode() {
        // A key whose hash is 0 is recomputed on every call, which changes only cost, not the
        // result.
        if (cachedHash == 0) {
            cachedHash = buildKey().hashCode();
        }
        return cachedHash;
    }

    @Override
    public String toString() {
        return "UrlRecord{" +
                "url='" + url + '\'' +
                ", ip='" + ip + '\'' +
                ", ipFamily='" + ipFamily + '\'' +
                ", isMainUrl=" + mainUrl +
                ", failedTimes=" + failedTimes +
                ", isCurrentFailed=" + currentFailed +
                '}';
    }
}
