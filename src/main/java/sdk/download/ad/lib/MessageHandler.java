package sdk.download.ad.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that hands each message to its callback on the looper's thread.
 */
public class MessageHandler extends Handler {
    public final Callback callback;

    public interface Callback {
        void handleMessage(Message message);
    }

    public MessageHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        callback.handleMessage(message);
    }
}
