/*
 * Measures bytes received on the current network type about once per second while sampling is
 * active, and feeds each interval's byte count and duration to TrafficTracker. startSampling and
 * stopSampling are reference-counted through samplingCounter. The first start posts message 1 to a
 * handler on the shared looper. The last stop removes that message, takes one final sample and
 * resets lastRxBytes, so the next session's first sample only sets a baseline. Each start must be
 * matched by exactly one stop.
 */
package app.dns;

import app.download.adapter.IoUtils;
import app.download.response.DownloadComponentManager;
import app.download.log.DownloadLogger;
import app.download.runner.WatchDog.LooperHolder;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 流量采样器
 *
 */
public class TrafficSampler {

    public static final String TAG = "爱国";

    public final TrafficTracker tracker;
    public final SamplerHandler handler;
    public final AtomicInteger samplingCounter;
    public long lastSampleTime;
    /**
     * A value of -1 means there is no baseline, so the next sampleTraffic records nothing and only
     * stores the counter.
     */
    public static long lastRxBytes = -1L;
    public static volatile TrafficSampler instance;

    public static TrafficSampler getInstance() {
        if (instance == null) {
            synchronized (TrafficSampler.class) {
                if (instance == null) {
                    instance = new TrafficSampler();
                }
            }
        }
        return instance;
    }

    public TrafficSampler() {
        // 追踪器是一个单例
        this.tracker = TrafficTracker.TrackerHolder.INSTANCE;
        this.samplingCounter = new AtomicInteger();
        // Periodic samples run on this looper. The final sample in stopSampling runs on the
        // caller's thread instead.
        this.handler = new SamplerHandler(LooperHolder.looper);
    }

    /**
     * 启动采样
     */
    public void startSampling() {
        try {
            DownloadLogger.debug(TAG, "startSampling: mSamplingCounter = " + this.samplingCounter);

            // For example, the count going from 0 to 1 posts the first tick, while a second caller
            // moving it from 1 to 2 posts nothing.
            if (0 == this.samplingCounter.getAndIncrement()) {
                this.handler.sendEmptyMessage(1);
                this.lastSampleTime = SystemClock.uptimeMillis();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 停止采样
     */
    public void stopSampling() {
        try {
            DownloadLogger.debug(TAG, "stopSampling: mSamplingCounter = " + this.samplingCounter);

            // Only the call that brings the count back to 0 stops the ticks and takes the closing
            // sample.
            if (0 == this.samplingCounter.decrementAndGet()) {
                this.handler.removeMessages(1);
                sampleTraffic();
                // 置为 -1
                lastRxBytes = -1L;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Holds the network state seen at the previous sample, which lets a change of network be
     * detected.
     */
    public static volatile boolean wifiConnected;

    public void sampleTraffic() {
        try {
            boolean wasWifi = wifiConnected;
            // When checkContext returns true, the counter is total minus mobile bytes; otherwise
            // it is mobile bytes alone.
            wifiConnected = IoUtils.checkContext(DownloadComponentManager.getAppContext());
            long rxBytes;
            if (wifiConnected) {
                rxBytes = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
            } else {
                rxBytes = TrafficStats.getMobileRxBytes();
            }

            long previousRxBytes = lastRxBytes;
            // For example, a previous value of 5000000 and a current value of 5250000 give 250000
            // bytes over roughly 1000 ms.
            long rxDiff = rxBytes - previousRxBytes;
            if (previousRxBytes >= 0L) {
                // sampleTraffic runs on the handler looper and on the thread calling stopSampling.
                // The lock keeps the interval and lastSampleTime consistent. After a switch between
                // Wi-Fi and mobile the two counters differ, so that interval is not recorded.
                synchronized (this) {
                    long now = SystemClock.uptimeMillis();
                    if (wifiConnected == wasWifi) {
                        this.tracker.recordTraffic(rxDiff, now - this.lastSampleTime);
                    }
                    this.lastSampleTime = now;
                }
            }
            // The current counter becomes the baseline for the next interval, even when the
            // interval was not recorded.
            lastRxBytes = rxBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SamplerHandler extends Handler {
        public SamplerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; it is the sampling tick posted by startSampling and by
            // the re-post below.
            if (msg.what == 1) {
                TrafficSampler.this.sampleTraffic();
                // Re-posts itself every 1000 ms until removeMessages(1) in stopSampling, or until
                // the last stop came while this message ran.
                if (samplingCounter.get() > 0) {
                    sendEmptyMessageDelayed(1, 1000L);
                }
            }
        }
    }
}
