/*
 * Shows a short toast with app name, version name and version code, then a fixed build-time line.
 * For example, name App, version 1.2 and code 5 give App.v.1.2_5.
 */
package app.main.listeners.fragment;

import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

public final class VersionInfoClickListener implements View.OnClickListener {
   public static final VersionInfoClickListener INSTANCE = new VersionInfoClickListener();

   public final void onClick(View view) {
      ToastUtils.showShort(AppUtils.getAppName() + ".v." + AppUtils.getAppVersionName() + "_"
              + AppUtils.getAppVersionCode() + "\nBuild Time: 2021-05-23 11:07:24");
   }
}
