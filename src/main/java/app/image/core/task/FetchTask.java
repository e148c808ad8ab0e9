package app.image.core.task;

import app.image.core.Fetcher;
import app.image.core.http.HttpFetcher;
import app.image.core.http.HttpResult;
import app.image.core.request.ImageFactory;
import app.image.core.request.ImageRequest;

import java.net.HttpURLConnection;

/**
 * Fetches the url with the config's fetcher (HttpFetcher unless one is set) and keeps the bytes in
 * the disk cache under the request's key, if it has one.
 */
public class FetchTask implements Task {

    @Override
    public String getKey() {
        return "fetch";
    }

    @Override
    public void execute(ImageRequest request) {
        ImageFactory factory = ImageFactory.getInstance();
        Fetcher fetcher = factory.config.fetcher != null ? factory.config.fetcher : new HttpFetcher();
        HttpResult result = fetcher.fetch(new Fetcher.FetchRequest(request.url));
        if (result.statusCode != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException(result.message);
        }
        byte[] data = (byte[]) result.data;
        if (request.key != null) {
            factory.getDiskCache().put(request.key, data);
        }
        request.pending.add(new DecodeTask(data));
    }
}
