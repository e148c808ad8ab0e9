// Stand-in for the ad SDK's event types (lib.core.events), which no registry serves: the message
// that app.util.text.AdSdkStringHelper posts.
package lib.core.events;

public final class Events {
    public static final class Message {
        public final String text;

        public Message(String text) {
            this.text = text;
        }
    }
}
