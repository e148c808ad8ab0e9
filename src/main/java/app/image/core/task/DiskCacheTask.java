package app.image.core.task;

import app.image.core.request.ImageFactory;
import app.image.core.request.ImageRequest;

/**
 * Decodes the bytes that the disk cache holds for the key, or fetches them.
 */
public class DiskCacheTask implements Task {

    @Override
    public String getKey() {
        return "disk_cache";
    }

    @Override
    public void execute(ImageRequest request) {
        byte[] data = request.options.diskCache ? ImageFactory.getInstance().getDiskCache().get(request.key) : null;
        request.pending.add(data != null ? new DecodeTask(data) : new FetchTask());
    }
}
