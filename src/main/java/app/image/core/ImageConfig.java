/*
 * Holds the caller's optional executor and fetcher; a Builder collects them, and build() copies
 * both into a new config.
 */
package app.image.core;

import java.util.concurrent.ExecutorService;

/**
 * 图片配置
 */
public class ImageConfig {

    /**
     * When null, ImageFactory.getExecutor creates its own pool instead.
     */
    public ExecutorService executor;

    public Fetcher fetcher;

    private ImageConfig(Builder builder) {
        this.executor = builder.executor;
        this.fetcher = builder.fetcher;
    }

    public static class Builder {

        public ExecutorService executor;

        public Fetcher fetcher;

        public Builder() {

        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }

    }

}
