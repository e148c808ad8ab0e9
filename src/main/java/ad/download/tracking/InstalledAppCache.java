/*
 * Keeps a time-ordered list of recently installed apps, captured from PackageManager by
 * addPackage, and matches a download model against it to pick the install it probably produced.
 * addPackage, removePackage and both lookups first call evictExpired, which drops entries older
 * than TTL_MS from the head. This relies on entries being appended with rising timestamps.
 * findBestMatch fills one slot per match kind and returns the first filled slot with its code from
 * PRIORITIES. All list access is synchronized on apps, and getInstance creates the singleton
 * lazily with double-checked locking.
 */
package ad.download.tracking;

import app.download.adtask.DownloadGlobals;
import app.download.task.PackageLookup;
import app.download.api.NativeDownloadModel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedList;

public class InstalledAppCache {

    private static final long TTL_MS = 1_800_000L; // 30分钟
    /**
     * Segments skipped by matchPackageName; they never count toward the two needed matches.
     */
    public static final String[] PLATFORM_PREFIXES = {"com", "android", "ss"};
    // 匹配结果码，与 findBestMatch 中各匹配位一一对应
    public static final int[] PRIORITIES = {3101, 3102, 3103, 3201, 3202, 3203};
    /**
     * Volatile so the unlocked check in getInstance never sees a partly built instance.
     */
    public static volatile InstalledAppCache instance;
    public final LinkedList<AppEntry> apps = new LinkedList<>();

    public static InstalledAppCache getInstance() {
        if (instance == null) {
            synchronized (InstalledAppCache.class) {
                if (instance == null) {
                    instance = new InstalledAppCache();
                }
            }
        }
        return instance;
    }

    // 忽略通用前缀后，至少两段包名相同时视为相似
    public static boolean matchPackageName(String pkg1, String pkg2) {
        try {
            String[] parts1 = pkg1.split("\\.");
            String[] parts2 = pkg2.split("\\.");
            if (parts1.length == 0 || parts2.length == 0) return false;
            int matchCount = 0;
            int j = 0;
            for (String p1 : parts1) {
                boolean isPlatform = false;
                for (String prefix : PLATFORM_PREFIXES) {
                    if (prefix.equals(p1)) {
                        isPlatform = true;
                        if (j < parts2.length && prefix.equals(parts2[j])) {
                            // 平台前缀恰好匹配，从下一部分开始比较
                            j++;
                        }
                        break;
                    }
                }
                if (isPlatform) continue;
                int searchStart = j;
                for (; j < parts2.length; j++) {
                    if (p1.equals(parts2[j])) {
                        // Only a match at the window start moves the window, so out-of-order
                        // segments still count: com.a.b vs com.x.b.a is similar.
                        if (j == searchStart) searchStart++;
                        matchCount++;
                        if (matchCount >= 2) return true;
                    }
                }
                j = searchStart;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            // A null argument throws on split and ends up here as false.
            return false;
        }
    }

    /**
     * Returns the first entry in list order timestamped strictly after jumpInstallTime, which is
     * the earliest such install since the list is time-ordered; model must be non-null.
     */
    public AppEntry findEntryAfter(NativeDownloadModel model) {
        evictExpired();
        synchronized (apps) {
            for (AppEntry e : apps) {
                if (e.timestamp > model.jumpInstallTime) return e;
            }
            return null;
        }
    }

    public void addPackage(String pkg) {
        evictExpired();
        if (TextUtils.isEmpty(pkg)) return;
        AppEntry entry = null;
        try {
            // An unknown package throws here, so nothing is added.
            PackageManager pm = DownloadGlobals.getContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            if (info != null) {
                // Stamping with the current time keeps the list in append order, which
                // evictExpired depends on.
                entry = new AppEntry(pkg, info.versionCode, info.versionName, (String) pm.getApplicationLabel(info.applicationInfo), System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (entry != null) {
            synchronized (apps) {
                apps.add(entry);
            }
        }
    }

    public final void evictExpired() {
        long now = System.currentTimeMillis();
        synchronized (apps) {
            Iterator<AppEntry> it = apps.iterator();
            while (it.hasNext()) {
                // Stops at the first fresh entry because every later one is newer. For example, at
                // now 2,000,000 an entry at 100,000 (age 1,900,000) is removed, and one at 300,000
                // (age 1,700,000) stops the loop.
                if (now - it.next().timestamp <= TTL_MS) {
                    break;
                }
                it.remove();
            }
        }
    }

    /**
     * Slots by index: 0 exact app name, 1 app name containment, 2 package containment, 3 similar
     * package, 4 version name, 5 version code. A lower index wins, e.g. slot 2 yields 3103. Any
     * exception returns null.
     */
    public Pair<AppEntry, Integer> findBestMatch(NativeDownloadModel model) {
        try {
            evictExpired();
            if (apps.isEmpty()) return null;
            String modelAppName = model.appName;
            String modelPkg = model.packageName;
            String modelVersionName = model.versionName;
            int modelVersionCode = model.versionCode;
            int n = PRIORITIES.length;
            AppEntry[] best = new AppEntry[n];
            PackageInfo pkgInfo = null;
            synchronized (apps) {
                for (AppEntry e : apps) {
                    // Unlike findEntryAfter's strict comparison, an entry timestamped exactly at
                    // jumpInstallTime is kept here.
                    if (e.timestamp < model.jumpInstallTime) continue;

                    if (TextUtils.isEmpty(modelAppName)) {
                        // pkgInfo is looked up at most once and shared by all four fallbacks.
                        if (pkgInfo == null) pkgInfo = PackageLookup.findPackageInfo(model);
                        if (pkgInfo != null) {
                            try {
                                modelAppName = (String) DownloadGlobals.getContext().getPackageManager().getApplicationLabel(pkgInfo.applicationInfo);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(modelAppName) && !TextUtils.isEmpty(e.appName)) {
                        // Lowercased because AppEntry stores names in lower case.
                        modelAppName = modelAppName.toLowerCase();
                        if (modelAppName.equals(e.appName)) {
                            best[0] = e;
                            // A name hit ends the scan at once, so later entries cannot replace
                            // it.
                            break;
                        }
                        if (modelAppName.contains(e.appName) || e.appName.contains(modelAppName)) {
                            best[1] = e;
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(modelPkg)) {
                        if (pkgInfo == null) pkgInfo = PackageLookup.findPackageInfo(model);
                        if (pkgInfo != null) {
                            modelPkg = pkgInfo.packageName;
                        }
                    }
                    if (!TextUtils.isEmpty(modelPkg) && !TextUtils.isEmpty(e.packageName)) {
                        modelPkg = modelPkg.toLowerCase();
                        if (modelPkg.contains(e.packageName) || e.packageName.contains(modelPkg)) {
                            best[2] = e;
                            // Package containment also ends the scan, while the weaker slots below
                            // keep scanning.
                            break;
                        }
                        // Once a similar package is found, later entries with both package names
                        // skip the version checks.
                        if (best[3] != null) continue;
                        if (matchPackageName(modelPkg, e.packageName)) {
                            best[3] = e;
                            continue;
                        }
                    }

                    if (best[4] != null) continue;
                    if (TextUtils.isEmpty(modelVersionName)) {
                        if (pkgInfo == null) pkgInfo = PackageLookup.findPackageInfo(model);
                        if (pkgInfo != null) {
                            modelVersionName = pkgInfo.versionName;
                        }
                    }
                    if (!TextUtils.isEmpty(modelVersionName) && !TextUtils.isEmpty(e.versionName)) {
                        modelVersionName = modelVersionName.toLowerCase();
                        if (modelVersionName.equals(e.versionName)) {
                            best[4] = e;
                            continue;
                        }
                    }

                    if (best[5] != null) continue;
                    // If no version code can be resolved it stays at most 0 and matches only
                    // entries with that same code.
                    if (modelVersionCode <= 0) {
                        if (pkgInfo == null) {
                            pkgInfo = PackageLookup.findPackageInfo(model);
                        }
                        if (pkgInfo != null) {
                            modelVersionCode = pkgInfo.versionCode;
                        }
                    }
                    if (modelVersionCode == e.versionCode) {
                        best[5] = e;
                    }
                }
            }
            // Scanning slots in index order turns the first filled one into its PRIORITIES code.
            for (int i = 0; i < n; i++) {
                if (best[i] != null) {
                    return new Pair<>(best[i], PRIORITIES[i]);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes only the first entry with that package name; later duplicates stay.
     */
    public void removePackage(String pkg) {
        evictExpired();
        if (TextUtils.isEmpty(pkg)) return;
        synchronized (apps) {
            Iterator<AppEntry> it = apps.iterator();
            while (it.hasNext()) {
                if (pkg.equals(it.next().packageName)) {
                    it.remove();
                    return;
                }
            }
        }
    }

    public static class AppEntry {
        public final String packageName;
        public final int versionCode;
        public final String versionName;
        public final String appName;
        public final long timestamp;

        public AppEntry(String packageName, int versionCode, String versionName, String appName, long timestamp) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            // Lowercased once here so findBestMatch can compare against lowercased model values.
            this.versionName = versionName != null ? versionName.toLowerCase() : null;
            this.appName = appName != null ? appName.toLowerCase() : null;
            this.timestamp = timestamp;
        }
    }
}
