/*
 * Checks that ReportPayload.put skips the entries JSONObject would reject (a null key and a NaN
 * value) and keeps the valid one, and that withHeader nests the header object under "header". The
 * string comparison depends on key order, which follows insertion order in Android's org.json.
 */
package app.crash.payload;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportPayloadTest {

    @Test
    public void putDropsWhatJsonRefusesAndWithHeaderAddsTheHeader() throws Exception {
        ReportPayload payload = new ReportPayload();
        payload.put(null, 1);
        payload.put("ratio", Double.NaN);
        payload.put("isJava", 1);
        payload.withHeader(new ReportHeader(new JSONObject().put("package", "p")));
        assertEquals("{\"isJava\":1,\"header\":{\"package\":\"p\"}}", payload.json.toString());
    }
}
