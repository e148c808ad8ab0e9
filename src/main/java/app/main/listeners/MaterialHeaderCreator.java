/*
 * Supplies the pull-to-refresh header as a MaterialHeader spinner tinted with the activity's
 * primary colour.
 */
package app.main.listeners;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import fun.priritix.saomadog.ui.main.MainActivity;

public final class MaterialHeaderCreator implements DefaultRefreshHeaderCreator {

    /**
     * Activity fixed at construction and kept as a strong reference.
     */
    public final MainActivity activity;

    public MaterialHeaderCreator(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 下拉刷新头部：主题色的 Material 圆圈
     */
    @NonNull
    @Override
    public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
        // resolvePrimaryColor gives a colour resource id, which getColor turns into the ARGB
        // value. It is read each time a header is created, so a theme change shows on headers made
        // after it.
        return new MaterialHeader(context).setColorSchemeColors(activity.getColor(activity.resolvePrimaryColor()));
    }
}
