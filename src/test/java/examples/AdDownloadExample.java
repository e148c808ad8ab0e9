/*
 * Runs the ad download flow from start to end against a throttled local FileServer, printing each
 * result instead of asserting. AdDriver starts the downloads and collects the listener events that
 * await blocks on. AdDownloadManager's holder is the registry of native records that later steps
 * query, replace and reload, and InstalledAppCache matches an installed package back to its
 * record. The order of steps matters: the records exist only after the downloads succeed or fail,
 * and the Wi-Fi pause needs a download still in progress.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import ad.download.AdDriver;
import ad.download.tracking.AdDownloadManager;
import ad.download.tracking.InstalledAppCache;
import app.download.EngineDriver;
import app.download.FileServer;
import app.download.api.NativeDownloadModel;
import app.download.adtask.ContentLengthListener;
import app.download.adtask.DownloadState;
import app.download.adtask.HandlerHolder;
import app.download.adtask.RetryDownloadTask;
import app.download.adtask.StoragePermissionCallback;
import app.download.adtask.WifiReserveAction;
import downloader.cache.ResponseLoadTask;
import sdk.download.ad.api.base.callback.PermissionListener;
import sdk.download.ad.impl.TaskExecutor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ad download layer's caller, the ad SDK: registers two ads and downloads their apps from a
 * server on 127.0.0.1 through the engine, each with a DownloadEventDispatcher that reports to the
 * ad's TaskListener; a third ad's download fails and is offered again; then it finds the ads' native
 * records, reloads them as after a restart, matches an installed app to its record, pauses a
 * download until Wi-Fi and shows the storage prompt. It prints what came back. An example, not a
 * test: `mvn -B test -Dtest=AdDownloadExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadExample {

    @Test
    public void run() throws Exception {
        // A null stream keeps Robolectric's log off the console. The log lines are still kept and
        // read at the end for the EventTracker count.
        ShadowLog.stream = null;
        FileServer server = new FileServer();
        // At 256 bytes per millisecond, the 262144-byte payload takes about 1024 ms per download.
        server.bytesPerMilli = 256;
        byte[] data = new byte[256 * 1024];
        // The fixed seed 1 gives the same payload on every run, and each ad is served the same
        // bytes under its own path.
        new Random(1).nextBytes(data);
        AdDriver ads = new AdDriver();

        AdDriver.AdModel one = AdDriver.model(101, "com.example.one", "One", server.add("/one.apk", data));
        AdDriver.AdModel two = AdDriver.model(102, "com.example.two", "Two", server.add("/two.apk", data));
        // Run on this thread before any download, the task reads one.apk's headers and prints the
        // length the listener gets.
        new ResponseLoadTask(one.downloadUrl, new ContentLengthListener(new DownloadState(),
                length -> System.out.println("size of one.apk from its headers: " + length))).run();
        net.jalvovia.download.DownloadTask taskOne = ads.start(one, "one.apk");
        ads.start(two, "two.apk");
        ads.await("onSuccess 101");
        ads.await("onSuccess 102");

        // three.apk is only given a URL and never added to the server, so its download fails. The
        // retry task then runs for ad-103.
        AdDriver.AdModel three = AdDriver.model(103, "com.example.three", "Three", server.url("/three.apk"));
        ads.start(three, "three.apk");
        ads.await("onFailed 103");
        new RetryDownloadTask(HandlerHolder.getInstance(), "ad-103").run();
        System.out.println("the ads' listeners heard: " + ads.events);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        AdDownloadManager registry = AdDownloadManager.Holder.instance;
        DownloadInfo infoOne = ads.engine.manager().getDownloadInfo(taskOne.getTaskId());
        // The records are looked up by download info, by package and by ad id. Ad 103 has a record
        // because one is saved when its download fails.
        System.out.println("record by download " + infoOne.getId() + ": " + describe(registry.findInfoByDownload(infoOne)));
        System.out.println("record by package com.example.two: " + describe(registry.findInfoByPackage("com.example.two")));
        System.out.println("record by ad id 103 (saved on failure): " + describe(registry.getInfo(103)));

        // A new AdDownloadManager stands for a restarted process that reloads its records. The
        // empty task submitted to TaskExecutor's executor and waited on acts as a barrier, so
        // queued work there runs before the lookup.
        AdDownloadManager.Holder.instance = new AdDownloadManager();
        AdDownloadManager.Holder.instance.preloadInfos();
        TaskExecutor.Holder.instance.executor.submit(() -> { }).get();
        System.out.println("after a restart, by package com.example.one: "
                + describe(AdDownloadManager.Holder.instance.findInfoByPackage("com.example.one")));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.one";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.one";
        installed.applicationInfo.nonLocalizedLabel = "One";
        // The package is installed in the shadow package manager and added to InstalledAppCache,
        // so findBestMatch can pair an app entry with the reloaded record.
        shadowOf(ads.engine.context.getPackageManager()).installPackage(installed);
        InstalledAppCache.getInstance().addPackage("com.example.one");
        Pair<InstalledAppCache.AppEntry, Integer> match = InstalledAppCache.getInstance()
                .findBestMatch(AdDownloadManager.Holder.instance.findInfoByPackage("com.example.one"));
        System.out.println("installed com.example.one matches its record: " + match.first.packageName + " code " + match.second);

        // At 8 bytes per millisecond, four.apk takes about 33 seconds, which leaves time to
        // reserve Wi-Fi while it is still downloading.
        server.bytesPerMilli = 8;
        AdDriver.AdModel four = AdDriver.model(104, "com.example.four", "Four", server.add("/four.apk", data));
        net.jalvovia.download.DownloadTask taskFour = ads.start(four, "four.apk");
        ads.await("onProgress 104");
        // Confirming prints through the callback and is expected to pause the download. The
        // download info then reports isPauseReserveOnWifi.
        new WifiReserveAction(taskFour.getTaskId(), AdDownloadManager.Holder.instance.getInfo(104),
                model -> System.out.println("Wi-Fi reserve confirmed for ad " + model.id)).confirm();
        ads.await("onPaused 104");
        System.out.println("four.apk paused until Wi-Fi: " + ads.engine.manager().getDownloadInfo(taskFour.getTaskId()).isPauseReserveOnWifi());

        // A storage denial for ad 104, through its dispatcher, reaches the given listener. The
        // toast and the EventTracker log lines are read afterwards.
        new StoragePermissionCallback(ads.dispatchers.get(104L), new PermissionListener() {
            public void onGranted() {
            }

            public void onPermissionDenied(String permission) {
                System.out.println("the ad heard: " + permission + " denied");
            }
        }).onPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Prints how many EventTracker lines were logged and the text of the last one.
        System.out.println("tracked: " + ShadowLog.getLogsForTag("EventTracker").size() + " events, the last: "
                + ShadowLog.getLogsForTag("EventTracker").get(ShadowLog.getLogsForTag("EventTracker").size() - 1).msg);
        server.stop();
    }

    private static String describe(NativeDownloadModel model) {
        // A lookup that found nothing prints none instead of failing on null.
        return model == null ? "none" : "ad " + model.id + ", " + model.packageName + ", download " + model.downloadId + ", " + model.downloadUrl;
    }
}
