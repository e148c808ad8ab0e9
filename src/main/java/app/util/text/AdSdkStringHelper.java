/*
 * Stateless static helpers, each doing one step through an outside library: appending text to a
 * caller's builder, posting a message event to a bus, or adding to caller-owned lists.
 */
package app.util.text;

import lib.core.events.model.Result;
import lib.core.events.model.Entry;
import lib.core.events.model.Callbacks;
import lib.core.events.Events;
import app.image.glide.EventBus;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.commonsdk.debug.UMLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's text helpers, kept apart from StringFormatHelper: they use the SDK's own classes.
 */
public class AdSdkStringHelper {
    /**
     * Returns the builder's whole content, not just the appended part.
     */
    public static String appendUrl(String value, StringBuilder builder) {
        builder.append(UMLogUtils.makeUrl(value));
        return builder.toString();
    }

    /**
     * EventBus.post loops over its subscribers directly, so each one runs on this thread before
     * this returns.
     */
    public static void dispatchMessage(String message, EventBus eventBus) {
        eventBus.post(new Events.Message(message));
    }

    /**
     * The returned Entry is newly built from listener and config; it is not newEntry.
     */
    public static Entry addAndCreate(List list, Entry newEntry, Callbacks.Listener listener, Callbacks.Config config) {
        list.add(newEntry);
        return new Entry(listener, config);
    }

    /**
     * Returns a new Result, not the one added to list2.
     */
    public static Result addToTwoLists(List list, Entry entry, ArrayList list2, Result result) {
        list.add(entry);
        list2.add(result);
        return new Result();
    }

    public static String appendViewInfo(RecyclerView view, StringBuilder builder) {
        // RecyclerView's exceptionLabel() is package-private: the same label from its public members.
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }
}
