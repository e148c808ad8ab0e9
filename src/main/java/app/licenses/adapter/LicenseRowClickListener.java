/*
 * When a license row is clicked, sends a VIEW intent for the license's url through the adapter's
 * context, so whichever app handles that url opens it.
 */
package app.licenses.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.licenses.model.LicenseInfo;

/**
 * 列表项点击监听器类
 *
 */
public final class LicenseRowClickListener
        implements View.OnClickListener {
    public final LicenseAdapter adapter;
    public final LicenseInfo license;

    public LicenseRowClickListener(LicenseAdapter adapter, LicenseInfo license) {
        this.adapter = adapter;
        this.license = license;
    }

    /**
     * startActivity throws if no installed app can handle the parsed url.
     */
    @Override
    public final void onClick(View v) {
        // 处理点击事件
        adapter.context.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse(license.url)));
    }
}
