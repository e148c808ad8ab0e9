/*
 * Carries one bridge message as string fields; the Builder fills all of them for an incoming call,
 * while the two-argument constructor makes a message holding only a callback id and a mode.
 */
package jsbridge.core;

/**
 * Parsed message from JS side.
 */
public class BridgeMessage {

    public final String version;
    public final String type;
    public final String methodName;
    public final String params;
    public final String callbackId; // 回调id
    public final String data;
    public final String extra;
    public final int mode;


    private BridgeMessage(Builder builder) {
        this.version = builder.version;
        this.type = builder.type;
        this.methodName = builder.methodName;
        this.params = builder.params;
        this.callbackId = builder.callbackId;
        this.data = builder.data;
        // Builder-made messages always get mode 1, since the Builder has no mode field.
        this.mode = 1;
        this.extra = builder.extra;
    }

    public BridgeMessage(String callbackId, int mode) {
        // Only callbackId and mode are set here; every other field stays null.
        this.version = null;
        this.type = null;
        this.methodName = null;
        this.params = null;
        this.callbackId = callbackId;
        this.data = null;
        this.mode = mode;
        this.extra = null;
    }

    @Override
    public String toString() {
        // Leaves out data, extra and mode, and ends with a trailing comma and space.
        return "methodName: " + methodName
                + ", params: " + params
                + ", callbackId: " + callbackId
                + ", type: " + type
                + ", version: " + version + ", ";
    }

    public static final class Builder {
        public String version;
        public String type;
        public String methodName;
        public String params;
        public String data;
        public String callbackId;
        public String extra;

        public BridgeMessage build() {
            return new BridgeMessage(this);
        }
    }
}
