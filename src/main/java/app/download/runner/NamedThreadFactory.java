/*
 * Creates threads named from the prefix and a counter starting at 1, such as prefix-1 and
 * prefix-2.
 */
package app.download.runner;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命名线程工厂类
 * 用于创建具有自定义名称的线程
 */
public  class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String namePrefix;
    public final boolean normalizeThread;

    public NamedThreadFactory(String prefix) {
      namePrefix = prefix;
      normalizeThread = false;
    }

    public NamedThreadFactory(String prefix, boolean normalize) {
      namePrefix = prefix;
      normalizeThread = normalize;
    }

    @Override
    public Thread newThread(Runnable runnable) {
      int threadId = threadCounter.incrementAndGet();
      String threadName = namePrefix + "-" + threadId;
      Thread thread = new Thread(runnable, threadName);

      // With normalizeThread false each thread is made non-daemon with normal priority; with true
      // it keeps the daemon status and priority inherited from the creating thread.
      if (!normalizeThread) {
        if (thread.isDaemon()) {
          thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
          thread.setPriority(Thread.NORM_PRIORITY);
        }
      }
      return thread;
    }
  }
