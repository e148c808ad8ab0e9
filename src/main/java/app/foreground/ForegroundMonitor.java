/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and tells
 * registered listeners on each switch. The callbacks keep the hash of the latest started or
 * resumed activity. They report foreground when that hash moves off 0. They report background,
 * resetting the hash to 0, when that same activity stops outside a configuration change.
 * foregroundState caches the answer for isAppInForeground, which asks ActivityManager while no
 * event has set it.
 */
package app.foreground;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用前后台状态实时监控类
 *  */

public class ForegroundMonitor {
    /**
     * app全局Context
     *
     *  */
    public Application application;

    /**
     *
     * 前后台状态订阅者监听器
     *
     */
    public interface Listener {
        /**
         * 应用进入后台
         */
        void onBackground();

        /**
         * 应用进入前台
         */
        void onForeground();
    }

    /**
     * Guarded by its own monitor in add, remove and snapshot; notifications run over a copy, so a
     * listener may add or remove listeners while being notified.
     */
    public final List<Listener> listeners = new ArrayList<>();

    /**
     * 标记快速判断app是否在前台
     * -1--未初始化，1--app在前台，0--app在后台
     *
     *  */
    public volatile int foregroundState = -1;

    public volatile boolean paused = false;

    public int topActivityHash;

    private ForegroundMonitor() {
    }

    /**
     * 注册一个前后台状态变化监听器
     *
     * @param listener 前后台状态变化监听器
     */
    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            // Duplicates, judged by equals, are dropped, so one listener hears each switch only
            // once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除一个前后台状态变化监听器
     *
     * @param listener 前后台状态前后台状态订阅者监听器
     */
    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    // 静态内部类，同时承担静态成员变量和单例功能
    public static class Holder {
        /**
         * Built when Holder is first used; class initialization runs once, even under concurrent
         * access, and the private constructor keeps this the only instance.
         */
        public static final ForegroundMonitor instance = new ForegroundMonitor();
    }

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // ignore.
        }

        @Override
        public void onActivityStarted(Activity activity) {
            int lastTopActivityHash = topActivityHash;
            topActivityHash = activity != null ? activity.hashCode() : lastTopActivityHash;
            paused = false;
            // Only a start with no tracked activity reports foreground. Starting A while nothing
            // is tracked sets the hash to a and notifies. Starting B after that just moves the
            // hash to b and notifies nobody.
            if (lastTopActivityHash == 0) {
                notifyForeground(ForegroundMonitor.this);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            int lastTopActivityHash = topActivityHash;
            paused = false;
            topActivityHash = activity != null ? activity.hashCode() : lastTopActivityHash;

            // Covers a resume whose start was not seen; after onActivityStarted the hash is
            // already nonzero, so no second report is made.
            if (lastTopActivityHash == 0) {
                notifyForeground(ForegroundMonitor.this);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            paused = true;

            // Adopts the pausing activity when none is tracked, so its later stop can still match
            // and report background.
            if (topActivityHash == 0 && activity != null) {
                topActivityHash = activity.hashCode();
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // right activity stopped; one stopping only to be recreated for a configuration
            // change keeps the app in the foreground, and its new instance takes over the hash
            if (activity != null && activity.hashCode() == topActivityHash
                    && !activity.isChangingConfigurations()) {
                // Continuing the example: A stopping leaves b tracked and nothing happens. B
                // stopping resets the hash to 0 and sets the state to background before any
                // listener runs.
                topActivityHash = 0;
                foregroundState = 0;
                final Object[] ls = snapshotListeners();
                if (ls != null) {
                    for (Object l : ls) {
                        ((Listener) l).onBackground();
                    }
                }

            }
            paused = false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * 判断app是否处于前台
     *
     * @return true 前台，false 后台
     */
    public boolean isAppInForeground() {
        int state = foregroundState;
        // -1 means no lifecycle event has set the state yet, so the process table is asked and its
        // answer cached until an event overwrites it.
        if (state == -1) {
            boolean running = false;
            try {
                if (application != null) {
                    ActivityManager manager = (ActivityManager)
                            application.getSystemService(Context.ACTIVITY_SERVICE);
                    String packageName = application.getPackageName();
                    List<ActivityManager.RunningAppProcessInfo> procInfos =
                            manager.getRunningAppProcesses();
                    if (procInfos != null && !procInfos.isEmpty()) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                            // Only a foreground-importance process named like the package counts;
                            // a null application, an empty list or any thrown error leaves the
                            // answer false.
                            if (appProcess.importance ==
                                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && TextUtils.equals(appProcess.processName, packageName)) {
                                running = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            state = running ? 1 : 0;
            foregroundState = state;
        }
        return state == 1;
    }

    /**
     * Copies the listeners under the lock, or returns null when there are none, so callers notify
     * without holding the lock.
     */
    public final Object[] snapshotListeners() {
        Object[] listenersArray = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                listenersArray = listeners.toArray();
            }
        }
        return listenersArray;
    }

    public static void notifyForeground(ForegroundMonitor monitor) {
        // Set before callbacks run, so a listener calling isAppInForeground sees true.
        monitor.foregroundState = 1;
        final Object[] ls = monitor.snapshotListeners();
        if (ls != null) {
            for (Object l : ls) {
                ((Listener) l).onForeground();
            }
        }
    }
}
