// Stand-in for CameraX's ImageAnalysis (camera-core, not served): the use case that hands camera
// frames to an analyzer on the analyzer's executor.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public Executor executor;
    public Analyzer analyzer;

    ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public interface Analyzer {
        /** Gets one frame; the frame must be closed before the next one comes. */
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        /**
         * The stand-in camera sends a frame only after the last one was closed, which is what
         * STRATEGY_KEEP_ONLY_LATEST (0) gives; it offers no other strategy.
         */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
