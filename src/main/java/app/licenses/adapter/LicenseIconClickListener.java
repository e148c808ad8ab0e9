/*
 * Opens a license's URL, in whichever app handles ACTION_VIEW, when the link icon is tapped,
 * starting it from the adapter's context.
 */
package app.licenses.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.licenses.model.LicenseInfo;

/**
 * 链接图标点击监听器类
 *
 */
public final class LicenseIconClickListener
        implements View.OnClickListener{
    /**
     * Only the adapter's context is used, as the context that starts the activity.
     */
    public final LicenseAdapter adapter;
    /**
     * url is read when the click happens, so a change to the field after construction takes
     * effect.
     */
    public final LicenseInfo license;

    public LicenseIconClickListener(LicenseAdapter adapter, LicenseInfo license) {
        this.adapter = adapter;
        this.license = license;
    }


    /**
     * Same action as LicenseRowClickListener, but set on the link icon only.
     */
    @Override
    public final void onClick(View v) {
        // 处理点击事件
        adapter.context.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse(license.url)));
    }
}
