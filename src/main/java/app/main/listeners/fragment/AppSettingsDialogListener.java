/*
 * Dialog button handler that opens the system app-details settings page for this app whichever
 * button fired; it keeps no state, so one shared instance serves every dialog.
 */
package app.main.listeners.fragment;

import android.content.DialogInterface;

import com.blankj.utilcode.util.AppUtils;

public final class AppSettingsDialogListener implements DialogInterface.OnClickListener {
   public static final AppSettingsDialogListener INSTANCE = new AppSettingsDialogListener();

   public final void onClick(DialogInterface dialog, int which) {
      AppUtils.launchAppDetailsSettings();
   }
}
