// Stand-in for the device-info native library's Java entry point, which can't be had. The native
// side keeps the Java handlers registered by class index and calls them with (class index, handle,
// message name, payload); here register and dispatch do that part. call answers the codes that
// TokenReporter uses: it stores the token and the events it is handed, per handle, returns the
// stored token as the stored id, and turns a response (a JSON object) into name/value pairs.
package app.device.info;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Bridge {

    /** A Java callback that the native side calls. */
    public abstract static class Handler {
        public abstract Object handle(int classIdx, long objectHandle, String msgName, Object payload) throws Exception;
    }

    private static final Map<Integer, Handler> handlers = new HashMap<>();
    private static final Map<Long, String> tokens = new HashMap<>();
    private static final Map<Long, List<String>> events = new HashMap<>();

    public static synchronized void register(int classIdx, Handler handler) {
        handlers.put(classIdx, handler);
    }

    public static Object dispatch(int classIdx, long objectHandle, String msgName, Object payload) throws Exception {
        Handler handler;
        synchronized (Bridge.class) {
            handler = handlers.get(classIdx);
        }
        if (handler == null) {
            throw new IllegalStateException("no handler registered for class " + classIdx);
        }
        return handler.handle(classIdx, objectHandle, msgName, payload);
    }

    /** The events reported for a handle, in order. */
    public static synchronized List<String> events(long id) {
        return new ArrayList<>(events.getOrDefault(id, new ArrayList<>()));
    }

    public static synchronized Object call(int code, int flags, long id, String text, Object arg) {
        switch (code) {
            case 33554433:
                events.computeIfAbsent(id, k -> new ArrayList<>()).add(text);
                return null;
            case 33554434:
                tokens.put(id, text);
                return null;
            case 33554438:
                return pairs((byte[]) arg);
            case 33554439:
                return tokens.get(id);
            default:
                throw new IllegalArgumentException("unknown call code " + code);
        }
    }

    private static String[] pairs(byte[] response) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(response, StandardCharsets.UTF_8));
            String[] toks = new String[json.length() * 2];
            int i = 0;
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                toks[i++] = name;
                toks[i++] = json.getString(name);
            }
            return toks;
        } catch (JSONException e) {
            return null;
        }
    }
}
