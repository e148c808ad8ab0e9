/*
 * Asks for the camera permission on click. When a rationale is due, the request is simply
 * repeated. The outcome goes to a CameraPermissionCallback bound to the same fragment.
 */
package app.main.listeners.fragment;

import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.Objects;

public final class CameraPermissionClickListener implements View.OnClickListener {
   public final HomeFragment fragment;

   public final void onClick(View view) {
      HomeFragment homeFragment = this.fragment;
      Objects.requireNonNull(homeFragment);
      PermissionUtils.permission(new String[]{"android.permission.CAMERA"})
            .rationale(PermissionRationaleListener.INSTANCE)
            .callback(new CameraPermissionCallback(homeFragment))
            .request();
   }

   public CameraPermissionClickListener(HomeFragment fragment) {
      this.fragment = fragment;
   }
}
