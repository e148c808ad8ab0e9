/*
 * Converts request parameters into values that can be submitted. Lists stay lists, maps become
 * HashMaps with String keys, and any object isBean accepts becomes a HashMap of its declared
 * fields. convertList, convertMap and beanToMap each send every element through convert, which
 * picks one of them by type. Nesting of any depth is therefore flattened recursively, while
 * numbers, text, files, streams, request bodies and JSON values pass through unchanged.
 */
package lib.http.core;

import lib.http.core.annotation.ParamName;
import lib.http.core.annotation.RemoveParam;
import lib.support.core.util.common.ErrorUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求参数的转换：把列表、映射和实体对象里的实体转成可以提交的映射
 */
public final class ParamUtils {

    /**
     * null、空列表和空映射都算空值
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof List && ((List) value).isEmpty()) {
            return true;
        }
        return value instanceof Map && ((Map) value).isEmpty();
    }

    /**
     * 数字、文本、布尔、文件、流、请求体和 JSON 之外的对象都当作实体
     */
    public static boolean isBean(Object value) {
        // Any other non-null object counts as a bean and is reflected on, including arrays and
        // collections that are neither List nor Map.
        return value != null && !(value instanceof Number || value instanceof CharSequence
                || value instanceof Boolean || value instanceof Character || value instanceof File
                || value instanceof InputStream || value instanceof RequestBody
                || value instanceof JSONObject || value instanceof JSONArray);
    }

    public static List<Object> convertList(List list) {
        // Converted lists keep their order and their null items, since convert returns null
        // unchanged.
        List<Object> result = new ArrayList<>(list.size());
        for (Object item : list) {
            result.add(convert(item));
        }
        return result;
    }

    public static HashMap<String, Object> convertMap(Map map) {
        HashMap<String, Object> result = new HashMap<>(map.size());
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            // 键或值为 null 的条目不提交
            if (key != null && value != null) {
                // Keys become text through String.valueOf, so keys 1 and "1" collide and whichever
                // comes later in the key set's iteration wins.
                result.put(String.valueOf(key), convert(value));
            }
        }
        return result;
    }

    /**
     * 实体的字段转成映射，字段名（或 ParamName）作键；null 值和 RemoveParam 字段跳过
     */
    public static HashMap<String, Object> beanToMap(Object bean) {
        // Only the bean's own declared fields are read, not inherited ones; setAccessible lets
        // private fields be read too.
        Field[] fields = bean.getClass().getDeclaredFields();
        HashMap<String, Object> result = new HashMap<>(fields.length);
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                Object value = field.get(bean);
                if (value == null || field.isAnnotationPresent(RemoveParam.class)) {
                    continue;
                }
                ParamName annotation = field.getAnnotation(ParamName.class);
                // Two fields that resolve to the same name overwrite each other, and the later
                // field in getDeclaredFields order wins.
                String name = annotation != null ? annotation.value() : field.getName();
                // Skips fields named like this$0, which inner classes use to reach their enclosing
                // instance, and a field named Companion. The test uses the resolved name, so a
                // ParamName of that form is skipped as well.
                if (name.matches("this\\$\\d+") || "Companion".equals(name)) {
                    continue;
                }
                result.put(name, convert(value));
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out, and the rest of the bean is
                // still converted.
                ErrorUtils.printError(e);
            }
        }
        return result;
    }

    /**
     * List and Map are checked before isBean because both would otherwise count as beans.
     */
    private static Object convert(Object value) {
        if (value instanceof List) {
            return convertList((List) value);
        }
        if (value instanceof Map) {
            return convertMap((Map) value);
        }
        if (isBean(value)) {
            return beanToMap(value);
        }
        return value;
    }
}
