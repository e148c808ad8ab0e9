/*
 * A plain mutable holder of download settings. The context is fixed at construction, while the
 * notifier, handlers, flags and listener list are open fields. enabled starts true and
 * defaultFlags is preset.
 */
package app.download.response;

import app.download.sdk.core.downloader.listener.DownloadInfoHandler;
import app.download.listener.DownloadSettingsProvider;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.dns.HttpService;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DownloadConfig {
  public NotificationInfo notifier;
  public DownloadSettingsProvider fileHandler;
  public final Context context;
  public boolean enabled = true;
  public int defaultFlags = 1056964607;
  public HttpService downloadHandler;
  /**
   * Starts as an empty, growable list.
   */
  public List<DownloadInfoHandler> listeners = new ArrayList();


  public DownloadConfig(Context absContext) {
    this.context = absContext;
  }

}
