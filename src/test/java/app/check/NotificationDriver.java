package app.check;

import static org.robolectric.Shadows.shadowOf;

import app.download.EngineDriver;
import net.jalvovia.download.DownloadTask;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Does the caller's part of a download's notification and Android's, for the example and the
 * tests: a task with a DownloadNotifier attached, the intents sent to DownloadNotificationService
 * handed to one running instance, and what the notification manager shows.
 */
public final class NotificationDriver {
    public final EngineDriver engine;
    public final DownloadNotificationService service;
    public final ShadowNotificationManager shown;

    public NotificationDriver(EngineDriver engine) {
        this.engine = engine;
        service = Robolectric.setupService(DownloadNotificationService.class);
        shown = shadowOf((NotificationManager) engine.context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * A task for url, saved as name, whose DownloadNotifier is titled name and keyed by the
     * download's id.
     */
    public DownloadTask task(String url, String name) {
        DownloadTask task = engine.task(url, name);
        task.infoBuilder.notificationEnable = true;
        task.downloadInfo = task.infoBuilder.build();
        int id = task.getTaskId();
        task.setNotificationTask(id, new DownloadNotifier(engine.context, id, "download", name, "扫码狗", null));
        return task;
    }

    public void deliver() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            if (DownloadNotificationService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 0);
            }
        }
    }

    /**
     * Runs the main looper, handing the service its intents, until the notification with this id
     * meets the condition (null for none shown).
     */
    public Notification await(int id, Predicate<Notification> condition) throws InterruptedException {
        EngineDriver.idleUntil(() -> {
            deliver();
            return condition.test(shown.getNotification(id));
        });
        return shown.getNotification(id);
    }

    public static String text(Notification notification) {
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
