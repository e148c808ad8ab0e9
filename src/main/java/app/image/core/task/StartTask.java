package app.image.core.task;

import app.image.core.Result;
import app.image.core.request.ImageFactory;
import app.image.core.request.ImageRequest;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers from the memory cache. Otherwise the request waits in tagRequests under its key: the
 * first one for a key goes on to the disk cache, later ones are answered with it. A request
 * without a key goes straight to the fetch.
 */
public class StartTask implements Task {

    @Override
    public String getKey() {
        return "start";
    }

    @Override
    public void execute(final ImageRequest request) {
        if (request.key == null) {
            request.pending.add(new FetchTask());
            return;
        }
        ImageFactory factory = ImageFactory.getInstance();
        Bitmap bitmap = request.options.memoryCache ? factory.getMemoryCache().get(request.key) : null;
        if (bitmap != null) {
            Result<Bitmap> result = new Result<>();
            result.data = bitmap;
            request.callback.onSuccess(result);
            return;
        }
        List<ImageRequest> waiting = factory.tagRequests.compute(request.key, (key, requests) -> {
            List<ImageRequest> list = requests == null ? new CopyOnWriteArrayList<>() : requests;
            list.add(request);
            return list;
        });
        if (waiting.get(0) == request) {
            request.pending.add(new DiskCacheTask());
        }
    }
}
