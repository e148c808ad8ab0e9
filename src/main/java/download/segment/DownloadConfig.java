/*
 * Reads download tuning values from a JSON object, applying defaults and bounds.
 */
package download.segment;

import org.json.JSONObject;

public class DownloadConfig {

    public final JSONObject config;
    public int threadCount;

    public DownloadConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * thread_count defaults to 4 and is capped at 16; a positive count is cut to urlCount only
     * when url_balance is 1, so 8 threads with 3 URLs gives 3, while 0 or less with the default
     * url_balance 2 gives urlCount.
     */
    public void resolveThreadCount(int urlCount) {
        int threadCount = config.optInt("thread_count", 4);
        if (threadCount > 16) {
            threadCount = 16;
        }
        if (threadCount <= 0) {
            // Without a configured count, fall back to the given count unless balancing is off
            if (getUrlBalance() > 0) {
                threadCount = urlCount;
            } else {
                threadCount = 1;
            }
        } else if (getUrlBalance() == 1) {
            threadCount = Math.min(threadCount, urlCount);
        }
        this.threadCount = threadCount;
    }

    public long getSegmentMinBytes() {
        // segment_min_kb defaults to 512 and is floored at 64 KB, so a value of 10 yields 65536
        // bytes.
        long defaultSize = config.optInt("segment_min_kb", 512) * 1024L;
        return defaultSize < 64 * 1024 ? (64 * 1024) : defaultSize;
    }

    public long getReadTimeout() {
        long timeout = config.optInt("read_timeout", -1);
        // A missing key or any value under 4000 returns -1.
        if (timeout < 4000) {
            return -1;
        }
        return timeout;
    }

    public final int getUrlBalance() {
        return config.optInt("url_balance", 2);
    }
}
