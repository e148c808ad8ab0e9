package net.api;

import app.main.SiteConfig;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * The app's one Retrofit client. Services return RxJava Observables of the raw ResponseBody, so
 * no converter is added.
 */
public final class ApiClient {
    /**
     * System property naming another server, e.g. http://127.0.0.1:8080/ for a local one.
     */
    public static final String BASE_URL_PROPERTY = "scanner.backend.url";

    private final Retrofit retrofit;

    private ApiClient() {
        // SiteConfig's host, unless the property points elsewhere.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, SiteConfig.INSTANCE.getContent() + "/");
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }

    public HttpUrl baseUrl() {
        return retrofit.baseUrl();
    }

    public static class SingletonHolder {
        public static final ApiClient INSTANCE = new ApiClient();
    }
}
