package app.image.core2;

import app.image.core.load.engine.RenderEngine;
import app.image.core.load.engine.cache.Cache;
import app.image.core.load.engine.cache.Listeners;
import app.image.core.load.engine.cache.ResourceRecycler;
import app.image.core.load.engine.coder.CoderRegistry;
import app.image.core.load.engine.config.EngineConfig;
import app.image.core.load.engine.config.EngineKey;
import app.image.core.manager.DecoderOptions;
import app.image.core.manager.ModelLoaders;
import app.image.core.request.RequestListener;

import lib.collection.ArrayMap;

import java.util.List;
import java.util.Map;

/**
 * Mutable holder of components. Fields without an initializer start null until assigned.
 */
public final class ImageComponents {
    public Cache.Factory cacheFactory;
    public RenderEngine engine;
    public EngineConfig engineConfig;
    public ResourceRecycler resourceRecycler;
    public EngineKey engineKey;
    public CoderRegistry coderRegistry;
    public CoderRegistry secondaryCoderRegistry;
    public Listeners listeners;
    public DecoderOptions decoderOptions;
    public ModelLoaders.Factory modelLoadersFactory;
    public CoderRegistry tertiaryCoderRegistry;
    public List<RequestListener<Object>> requestListeners;
    /**
     * The reference is final, but entries can still be added or replaced.
     */
    public final Map<Class<?>, TransitionOptions<?, ?>> transitionOptionsByType = new ArrayMap<>();
    public final EventLogger.Builder eventLoggerBuilder = new EventLogger.Builder();
    /**
     * Default log level 4, used unless overwritten.
     */
    public int logLevel = 4;
    /**
     * The default factory is an anonymous implementation that overrides nothing.
     */
    public ImageLoader.EngineFactory engineFactory = new ImageLoader.EngineFactory() {};

    public static final class ComponentHolder { }

    public static final class ConfigHolder { }

    public static final class Placeholder { }
}
