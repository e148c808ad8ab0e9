/*
 * A Handler that holds its MessageListener only through a WeakReference, so the handler does not
 * keep the listener reachable.
 */
package app.download.runner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的Handler
 * 避免潜在的内存泄漏问题
 */
public class WeakHandler extends Handler {
  public final WeakReference<MessageListener> listenerRef;

  public interface MessageListener {
    void onMessage(Message message);
  }

  /**
   * 构造函数
   *
   * @param looper   消息循环器
   * @param listener 消息监听器
   */
  public WeakHandler(Looper looper, MessageListener listener) {
    super(looper);
    this.listenerRef = new WeakReference<>(listener);
  }

  @Override
  public void handleMessage(Message msg) {
    // Once the listener has been collected, or msg is null, the message is dropped.
    MessageListener listener = listenerRef.get();
    if (listener != null && msg != null) {
      listener.onMessage(msg);
    }
  }
}
