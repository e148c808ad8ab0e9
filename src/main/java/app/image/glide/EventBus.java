package app.image.glide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The bus that app.util.text.AdSdkStringHelper.dispatchMessage posts to: each posted event goes to
 * every subscriber, in the order they were added.
 */
public class EventBus {
    public final List<Consumer<Object>> subscribers = new CopyOnWriteArrayList<>();

    public void post(Object event) {
        for (Consumer<Object> subscriber : subscribers) {
            subscriber.accept(event);
        }
    }
}
