/*
 * Groups what a Glide image load needs (array pool, registry, view target factory, request option
 * factory, per-type transition options, listeners, engine and an event logger with its level) into
 * one Context object that can be handed around. The constructor only stores the references it is
 * given. The object wraps the application context, not the context passed in.
 */
package app.image.glide;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTargetFactory;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;

public class ImageContext extends ContextWrapper {
    /**
     * Static, so one GenericTransitionOptions instance is shared by every ImageContext.
     */
    public static final TransitionOptions<?, ?> defaultTransitionOptions = new GenericTransitionOptions<>();

    public final List<RequestListener<Object>> requestListeners;
    public final Glide.RequestOptionsFactory requestOptionsFactory;
    public final EventLogger eventLogger;
    public final Registry registry;
    public final int logLevel;
    public final Engine engine;
    public final ArrayPool arrayPool;
    public final ImageViewTargetFactory imageViewTargetFactory;
    /**
     * The only non-final field; the constructor never sets it, so it stays null until assigned
     * from outside.
     */
    public RequestOptions requestOptions;
    /**
     * Keyed by resource class.
     */
    public final Map<Class<?>, TransitionOptions<?, ?>> transitionOptionsByType;

    /**
     * The list and map are kept by reference, so later changes the caller makes to them show
     * through here.
     */
    public ImageContext(Context context, ArrayPool arrayPool, Registry registry, ImageViewTargetFactory imageViewTargetFactory, Glide.RequestOptionsFactory requestOptionsFactory, Map<Class<?>, TransitionOptions<?, ?>> transitionOptionsByType, List<RequestListener<Object>> requestListeners, Engine engine, EventLogger eventLogger, int logLevel) {
        // An Activity passed in is swapped for its application context, so this wrapper's lifetime
        // is not tied to that Activity.
        super(context.getApplicationContext());
        this.arrayPool = arrayPool;
        this.registry = registry;
        this.imageViewTargetFactory = imageViewTargetFactory;
        this.requestOptionsFactory = requestOptionsFactory;
        this.requestListeners = requestListeners;
        this.transitionOptionsByType = transitionOptionsByType;
        this.engine = engine;
        this.eventLogger = eventLogger;
        this.logLevel = logLevel;
    }
}
