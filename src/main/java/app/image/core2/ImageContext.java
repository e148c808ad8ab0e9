package app.image.core2;

import app.image.core.load.engine.config.EngineKey;
import app.image.core.load.engine.RenderEngine;
import app.image.core.request.target.RequestTracker;
import app.image.core.request.RequestListener;
import app.image.core.request.RequestOptionsHolder;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;

/**
 * Shared collaborators for image loading. Every field except requestOptions is fixed at
 * construction.
 */
public class ImageContext extends ContextWrapper {
    public static final TransitionOptions<?, ?> defaultTransitionOptions = new GenericTransitionOptions<>();

    public final List<RequestListener<Object>> requestListeners;
    public final ImageLoader.EngineFactory engineFactory;
    public final EventLogger eventLogger;
    public final ImageViewTargetFactory imageViewTargetFactory;
    public final int logLevel;
    public final RenderEngine engine;
    public final EngineKey registry;
    public final RequestTracker requestTracker;
    public RequestOptionsHolder requestOptions;
    public final Map<Class<?>, TransitionOptions<?, ?>> transitionOptionsByType;

    public ImageContext(Context context, EngineKey engineKey, ImageViewTargetFactory imageViewTargetFactory, RequestTracker requestTracker, ImageLoader.EngineFactory engineFactory, Map<Class<?>, TransitionOptions<?, ?>> transitionOptionsByType, List<RequestListener<Object>> requestListeners, RenderEngine engine, EventLogger eventLogger, int logLevel) {
        // Wraps the application context, not the one passed in, so this object does not hold on to
        // a shorter-lived context such as an Activity.
        super(context.getApplicationContext());
        this.registry = engineKey;
        this.imageViewTargetFactory = imageViewTargetFactory;
        this.requestTracker = requestTracker;
        this.engineFactory = engineFactory;
        // The list and map are stored by reference. Later changes made through the caller's
        // references are visible here.
        this.requestListeners = requestListeners;
        this.transitionOptionsByType = transitionOptionsByType;
        this.engine = engine;
        this.eventLogger = eventLogger;
        this.logLevel = logLevel;
    }
}
