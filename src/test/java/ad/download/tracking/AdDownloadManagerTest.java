/*
 * Exercises the shared AdDownloadManager instance in five ways: building bundles from a registered
 * ad model and event config, finding saved download records by several keys, reloading stored
 * records into a freshly built manager, scoring installed apps against a record through
 * InstalledAppCache, and round-tripping a DownloadRecord through JSON. The save helper builds a
 * record and stores it through the same registry the tests query. Storing and loading run on
 * TaskExecutor's executor, so drain is called before results are read back.
 */
package ad.download.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.download.AdDriver;
import app.download.api.NativeDownloadModel;
import app.download.model.AppDetails;
import app.download.model.DownloadConfig;
import sdk.download.ad.impl.TaskExecutor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad registry, its records kept across starts, installed-app matching and the small records.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadManagerTest {
    private final AdDriver ads = new AdDriver();
    /**
     * The process-wide instance from Holder, unlike the manager built directly in the restart test
     * to act as a fresh start.
     */
    private final AdDownloadManager registry = AdDownloadManager.Holder.instance;

    /**
     * The download URL ends in "<id>.apk", so save(1, ..., 11) gives a record reachable by
     * download id 11, by ad id 1 or by a URL ending in 1.apk.
     */
    private NativeDownloadModel save(long id, String pkg, int downloadId) {
        AdDriver.AdModel model = AdDriver.model(id, pkg, "App " + id, "http://127.0.0.1/" + id + ".apk");
        model.versionName = "1.0";
        NativeDownloadModel record = new NativeDownloadModel(model, new AppDetails(), new DownloadConfig(), downloadId);
        registry.saveInfo(record);
        return record;
    }

    private static void drain() throws Exception {
        // Blocks until an empty task on the shared executor has run; when that executor runs tasks
        // in submission order, earlier stores and removals are finished by then.
        TaskExecutor.Holder.instance.executor.submit(() -> { }).get();
    }

    @Test
    public void bundlesHoldWhatTheAdRegisteredOrDefaults() {
        AdDriver.AdModel model = AdDriver.model(7, "com.example.seven", "Seven", "http://127.0.0.1/7.apk");
        AppDetails config = new AppDetails();
        registry.addDownloadModel(model);
        registry.putEventConfig(7, config);

        DownloadBundle bundle = registry.createBundle(7);
        assertSame(model, bundle.model);
        assertSame(config, bundle.eventConfig);
        assertTrue(bundle.controller != null && !bundle.isInvalid());
        // Id 8 was never registered, so its bundle has no model and reports itself invalid.
        assertTrue(registry.createBundle(8).isInvalid());
    }

    @Test
    public void recordsAreFoundByDownloadThenAdIdThenUrlAndByPackage() throws Exception {
        NativeDownloadModel first = save(1, "com.example.one", 11);
        NativeDownloadModel second = save(2, "com.example.two", 22);
        // Lookup order traced: id 11 matches first's download id directly; id 99 matches nothing,
        // so the ad id 2 in the extra JSON picks second; with extra cleared, the URL picks first.
        DownloadInfo info = new DownloadInfo();
        info.id = 11;
        assertSame(first, registry.findInfoByDownload(info));
        info.id = 99;
        info.extra = new JSONObject().put("extra", 2).toString();
        assertSame(second, registry.findInfoByDownload(info));
        info.extra = null;
        info.url = "http://127.0.0.1/1.apk";
        assertSame(first, registry.findInfoByDownload(info));
        assertSame(second, registry.findInfoByPackage("com.example.two"));

        // Renaming by URL moves the package key, so second is found under the new name afterwards.
        registry.setPackageNameByUrl("http://127.0.0.1/2.apk", "com.example.renamed");
        assertSame(second, registry.findInfoByPackage("com.example.renamed"));
    }

    @Test
    public void recordsAreThereAgainAfterARestart() throws Exception {
        NativeDownloadModel saved = save(3, "com.example.three", 33);
        saved.linkMode = 2;
        saved.enableNewActivity = false;
        saved.autoDownloadOnCardShow = true;
        saved.extras = new JSONObject().put("k", "v");
        // Fields changed after the first save are saved again so the stored copy carries them.
        registry.saveInfo(saved);
        save(4, "com.example.four", 44);
        // Removes record 4 from the store by its string key only, so the restarted manager must
        // not find it.
        DownloadStore.Holder.instance.remove(List.of("4"));
        drain();

        AdDownloadManager restarted = new AdDownloadManager();
        // A new manager starts empty; preloadInfos fills it from the store on the executor, hence
        // the second drain.
        restarted.preloadInfos();
        drain();
        NativeDownloadModel loaded = restarted.getInfo(3);
        assertEquals("com.example.three", loaded.packageName);
        assertEquals("http://127.0.0.1/3.apk", loaded.downloadUrl);
        // logExtra and openUrl come from AdDriver.model's values for id 3, not from save.
        assertEquals("log-3", loaded.logExtra);
        assertEquals("demo://com.example.three", loaded.openUrl);
        assertEquals(33, loaded.downloadId);
        assertEquals(2, loaded.linkMode);
        assertFalse(loaded.toConfig().isNewActivityEnabled());
        assertTrue(loaded.toConfig().isReady());
        assertEquals("v", loaded.extras.optString("k"));
        // Reloading keeps the original createTime rather than stamping a new one.
        assertEquals(saved.createTime, loaded.createTime);
        assertNull(restarted.getInfo(4));
    }

    @Test
    public void anInstalledAppMatchesItsRecordWithItsCode() {
        NativeDownloadModel record = save(5, "com.example.five", 55);
        install("com.example.other", "App 5", "2.0");
        install("com.example.five.lite", "Lite", "3.0");
        InstalledAppCache cache = InstalledAppCache.getInstance();
        cache.addPackage("com.example.five.lite");
        // The cache scores only packages added to it: with just the .lite package listed the code
        // is 3103; after listing com.example.other, labelled "App 5" like the record's name, and
        // dropping .lite, the code is 3101 and that package wins.
        assertEquals(3103, (int) cache.findBestMatch(record).second);
        cache.addPackage("com.example.other");
        cache.removePackage("com.example.five.lite");
        assertEquals(3101, (int) cache.findBestMatch(record).second);
        assertEquals("com.example.other", cache.findBestMatch(record).first.packageName);
        // Names differing only in their first segment still count as a match here.
        assertTrue(InstalledAppCache.matchPackageName("com.example.five", "org.example.five"));
    }

    private void install(String pkg, String label, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers the package with the shadow package manager of the engine's context, where the
        // cache reads labels and versions.
        shadowOf(ads.engine.context.getPackageManager()).installPackage(info);
    }

    @Test
    public void aDownloadRecordReadsBackWhatItWrote() {
        DownloadRecord record = new DownloadRecord(1, 2, 3, "com.example.r", "R", "log", "r.apk");
        // The constructor takes the ad id as its second argument, so 2 must come back as adId.
        DownloadRecord back = DownloadRecord.fromJson(record.toJson());
        assertEquals(2, back.adId);
        assertEquals("com.example.r", back.packageName);
        assertEquals("r.apk", back.fileName);
    }
}
