/*
 * Rationale handler that shows no explanation and at once tells the permission request to proceed
 * again. It ignores the activity and holds no state, so one instance is shared.
 */
package app.main.listeners.fragment;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

public final class PermissionRationaleListener implements PermissionUtils.OnRationaleListener {
   public static final PermissionRationaleListener INSTANCE = new PermissionRationaleListener();

   public final void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
      shouldRequest.again(true);
   }
}
