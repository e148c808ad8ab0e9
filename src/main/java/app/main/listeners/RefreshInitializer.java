/*
 * Supplies the default initializer for SmartRefreshLayout instances, leaving every layout's
 * settings untouched; the one shared INSTANCE is stateless.
 */
package app.main.listeners;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;

public final class RefreshInitializer implements DefaultRefreshInitializer {

    public static final RefreshInitializer INSTANCE = new RefreshInitializer();

    @Override
    public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
        // 保持 SmartRefreshLayout 的默认设置
    }
}
