/*
 * Supplies the refresh layout's default load-more footer by creating a LoadingView on each call.
 */
package app.main.listeners;

import android.content.Context;

import androidx.annotation.NonNull;

import app.widget.LoadingView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;

public final class LoadingFooterCreator implements DefaultRefreshFooterCreator {

    /**
     * One shared instance; the class holds no state to copy.
     */
    public static final LoadingFooterCreator INSTANCE = new LoadingFooterCreator();

    @NonNull
    @Override
    public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
        // A new view is made on every call because one view can sit in only one layout. The layout
        // argument is not read.
        return new LoadingView(context);
    }
}
