package jsbridge.core;

import java.lang.reflect.Type;

/**
 * Abstraction for JSON serialization/deserialization.
 */
public interface JsonCodec {

    /** Convert an object to a JSON string. */
    <T> String toJson(T object);

    /** Parse a JSON string into an object of the given type. */
    <T> T fromJson(String json, Type typeOfT);
}
