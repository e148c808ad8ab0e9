// Stand-in for the device-info native library's reporter, which can't be had: only the callback
// interface that TokenReporter implements and jsbridge.proxy.ForwardingTransport forwards.
package app.device.info;

import java.util.Map;

public final class Reporter {
    public interface ReporterCallback {
        Map<String, String> parseResponse(String msgId, byte[] result);

        void setToken(String token);

        void reportEvent(String event);

        String getStoredId();
    }
}
