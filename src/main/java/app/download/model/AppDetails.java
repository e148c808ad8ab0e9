/*
 * Passive data holder implementing DownloadEventConfig, produced by NativeDownloadModel.toAppInfo
 * and read back by its constructor. getJsonBody, getJsonFooter, getExtraInfo and getPayload always
 * return null.
 */
package app.download.model;

import sdk.download.lib.api.core.model.DownloadEventConfig;

import org.json.JSONObject;

/**
 * DownloadEventConfig backed by public fields. toAppInfo sets only packageName, title and hidden. The
 * rest stay null, and status, enabled and hidden default to 0, true and false.
 */
public class AppDetails implements DownloadEventConfig {

    /**
     * Builds a separate AppDetails for every Holder created.
     */
    public static final class Holder {
        public AppDetails instance = new AppDetails();
    }

    public String packageName;
    public String appIcon;
    public String version;
    public String description;
    public String downloadUrl;
    public String coverUrl;
    public String mimeType;
    public String title;
    /**
     * Only setStatus writes this field; getStatus returns the last value set, or 0 before any
     * call.
     */
    public int status;
    public boolean enabled = true;
    /**
     * The NativeDownloadModel constructor reads this through isHidden into isV3Event.
     */
    public boolean hidden = false;

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public JSONObject getJsonBody() {
        return null;
    }

    @Override
    public JSONObject getJsonFooter() {
        return null;
    }

    /**
     * Overwrites the title that toAppInfo copied from eventRefer, but the record that produced
     * this object is not updated.
     */
    @Override
    public void setTitle(String s) {
        this.title = s;
    }

    @Override
    public void setStatus(int i) {
        this.status = i;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public String getAppIcon() {
        return this.appIcon;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    @Override
    public String getCoverUrl() {
        return this.coverUrl;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isHidden() {
        return this.hidden;
    }
}
