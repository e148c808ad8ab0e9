/*
 * Posts delayed Runnables to a Handler on its own HandlerThread, accepting posts before that
 * Handler exists. The constructor starts the thread; until onLooperPrepared creates the Handler,
 * postDelayed stores each task with its delay in pendingTasks, and the looper thread then posts
 * them all.
 */
package app.download.runner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 延迟消息传递机制
 * 在Handler实例化前接收延迟消息请求，并在Handler准备就绪后执行这些消息
 */
public class DelayedPoster {
  // 用于同步对handler的访问
  public Object lock = new Object();
  // 存储在Handler准备就绪前接收到的待处理消息
  public Queue<PendingTask> pendingTasks = new ConcurrentLinkedQueue<>();
  // 后台线程，用于处理消息队列
  public LooperThread thread;
  // 消息处理器，一旦初始化就准备好接收消息
  public Handler handler;

  public DelayedPoster(String name) {
    thread = new LooperThread(name);
    thread.start();
  }

  /**
   * 延迟发送消息
   *
   * @param task  要执行的任务
   * @param delay 延迟时间（毫秒）
   */
  public void postDelayed(Runnable task, long delay) {
    Handler targetHandler = handler;
    if (targetHandler == null) {
      // The recheck under lock pairs with the assignment in onLooperPrepared: a task is queued
      // only while handler is still null, so the drain loop sees every queued task.
      synchronized (lock) {
        if (handler == null) {
          PendingTask pendingTask = new PendingTask(task, delay);
          pendingTasks.add(pendingTask);
          return;
        }
        targetHandler = handler;
      }
    }
    targetHandler.postDelayed(task, delay);
  }

  /**
   * 待处理任务类，用于封装延迟执行的任务信息
   */
  public class PendingTask {
    public Runnable task;
    public long delayMillis;

    public PendingTask(Runnable task, long delayMillis) {
      this.task = task;
      this.delayMillis = delayMillis;
    }
  }

  /**
   * 后台线程类，用于创建Handler并处理待处理的任务
   */
  public class LooperThread extends HandlerThread {

    public LooperThread(String name) {
      super(name);
    }

    @Override
    public void onLooperPrepared() {
      super.onLooperPrepared();
      Looper looper = getLooper();
      synchronized (lock) {
        handler = new Handler(looper);
      }
      // 处理在Handler准备好之前排队的待处理任务
      while (!pendingTasks.isEmpty()) {
        PendingTask pendingTask = pendingTasks.poll();
        handler.postDelayed(pendingTask.task, pendingTask.delayMillis);
      }
    }
  }
}
