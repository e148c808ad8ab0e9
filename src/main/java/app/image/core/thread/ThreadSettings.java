package app.image.core.thread;

import java.util.concurrent.TimeUnit;

public class ThreadSettings {

    /**
     * The unit of the default pool's 30 idle units.
     */
    public static TimeUnit timeUnit = TimeUnit.SECONDS;
}
