// Stand-in for the ad SDK's event callbacks (lib.core.events.model), which no registry serves: the
// two types that app.util.text.AdSdkStringHelper hands to an Entry.
package lib.core.events.model;

public final class Callbacks {
    public interface Listener {
    }

    public interface Config {
    }
}
