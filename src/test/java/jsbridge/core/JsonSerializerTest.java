/*
 * Checks JsonSerializer with a GsonCodec on three kinds of input: null becomes the empty object
 * {}, a JSONObject keeps its own JSON text, and another object goes through the codec, here giving
 * Point's two fields in declaration order.
 */
package jsbridge.core;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonSerializerTest {

    static class Point {
        final int x = 3;
        final String label = "p";
    }

    @Test
    public void nullJsonObjectAndCodec() throws Exception {
        JsonSerializer serializer = new JsonSerializer(new GsonCodec());
        assertEquals("{}", serializer.serialize(null));
        assertEquals("{\"a\":1}", serializer.serialize(new JSONObject().put("a", 1)));
        assertEquals("{\"x\":3,\"label\":\"p\"}", serializer.serialize(new Point()));
    }
}
