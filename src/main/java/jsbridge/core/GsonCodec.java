/*
 * Implements the bridge's JSON codec on a single Gson instance; ApiDispatcher uses it to parse
 * call params into a handler's type.
 */
package jsbridge.core;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The bridge's JsonCodec, on Gson.
 */
public class GsonCodec implements JsonCodec {
    private final Gson gson = new Gson();

    @Override
    public <T> String toJson(T object) {
        return gson.toJson(object);
    }

    @Override
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
