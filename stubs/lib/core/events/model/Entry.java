// Stand-in for the ad SDK's event entry (lib.core.events.model), which no registry serves: a
// listener with its config, as app.util.text.AdSdkStringHelper builds it.
package lib.core.events.model;

public final class Entry {
    public final Callbacks.Listener listener;
    public final Callbacks.Config config;

    public Entry(Callbacks.Listener listener, Callbacks.Config config) {
        this.listener = listener;
        this.config = config;
    }
}
