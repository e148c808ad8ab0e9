/*
 * Creates non-daemon threads in one group per factory. The group name is built from the prefix
 * "tt_img_" and the given name, and each thread's name from the prefix and a counter starting at
 * 1.
 */
package app.image.core.thread;

import app.util.text.StringFormatHelper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为线程池重命名
 */
public class NamedThreadFactory implements ThreadFactory {

    public final AtomicInteger count;
    public final ThreadGroup group;

    public NamedThreadFactory(String name) {
        this.count = new AtomicInteger(1);
        this.group = new ThreadGroup(StringFormatHelper.concatTwo("tt_img_", name));
    }

    @Override
    public Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(group, runnable,
                StringFormatHelper.newBuilder("tt_img_").append(count.getAndIncrement()).toString());
        // A new thread inherits daemon status from the thread that creates it, so the flag is
        // cleared explicitly.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }

}
