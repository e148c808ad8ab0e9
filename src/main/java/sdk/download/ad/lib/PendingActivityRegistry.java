package sdk.download.ad.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The permission requests waiting for TTDelegateActivity's answer, by key; the answer removes
 * its callback (PendingActivityHandler).
 */
public class PendingActivityRegistry {
    public static final Map<String, Callback> pendingCallbacks = new ConcurrentHashMap<>();

    public interface Callback {
        void onGranted();

        void onPermissionDenied(String permission);
    }
}
