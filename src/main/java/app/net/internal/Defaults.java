/*
 * Holds the network layer's process-wide settings in one eagerly created instance whose public
 * fields callers read and replace directly. Headers and params start as empty mutable maps, while
 * the provider and marker stay null until they are set.
 */
package app.net.internal;

import app.net.internal.core.Marker;
import app.net.internal.core.RequestSpec;

import lib.http.core.config.RequestLogger;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * 网络请求的全局配置：客户端、默认服务器、默认参数和请求头、日志
 */
public final class Defaults {
    private static final Defaults INSTANCE = new Defaults();

    /**
     * One OkHttpClient is shared by all callers, so its connection pool and threads are reused.
     */
    public OkHttpClient client = new OkHttpClient();
    public RequestSpec defaultProvider;
    public Marker defaultMarker;
    public HashMap<String, String> defaultHeaders = new HashMap<>();
    public HashMap<String, Object> defaultParams = new HashMap<>();
    public RequestLogger logger = new RequestLogger();

    public static Defaults getInstance() {
        return INSTANCE;
    }

    /**
     * 设置了日志打印器才打印日志
     */
    public boolean isLogEnabled() {
        // Assigning null to logger turns logging off; the default RequestLogger leaves it on.
        return logger != null;
    }
}
