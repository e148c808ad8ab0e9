package ad.download.tracking;

import app.download.api.NativeDownloadModel;
import app.download.adtask.DownloadGlobals;
import sdk.download.ad.impl.TaskExecutor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Keeps the ads' native records across starts: each one's JSON (NativeDownloadModel.toJson) in the
 * preferences sp_ad_download_event under its ad id.
 */
public class DownloadStore {

    public static class Holder {
        public static DownloadStore instance = new DownloadStore();
    }

    public SharedPreferences prefs() {
        return DownloadGlobals.getContext().getSharedPreferences("sp_ad_download_event", Context.MODE_PRIVATE);
    }

    /**
     * The stored records by ad id; an entry that is not JSON is left out.
     */
    public Map<Long, NativeDownloadModel> loadAll() {
        Map<Long, NativeDownloadModel> models = new ConcurrentHashMap<>();
        for (Object value : prefs().getAll().values()) {
            try {
                NativeDownloadModel model = NativeDownloadModel.fromJson(new JSONObject((String) value));
                models.put(model.id, model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return models;
    }

    public void save(NativeDownloadModel model) {
        prefs().edit().putString(String.valueOf(model.id), model.toJson().toString()).apply();
    }

    /**
     * Drops the records under these ad ids, on the layer's worker thread.
     */
    public void remove(List<String> ids) {
        TaskExecutor.Holder.instance.execute(new PrefsKeyRemover(this, ids), true);
    }
}
