/*
 * Ends the whole application through AppUtils.exitApp when the attached dialog button is pressed;
 * the shared INSTANCE holds no state.
 */
package app.main.listeners;

import android.content.DialogInterface;

import com.blankj.utilcode.util.AppUtils;

/**
 * Exit Method Listener
 */
public final class ExitAppListener implements DialogInterface.OnClickListener {

    public static final ExitAppListener INSTANCE = new ExitAppListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.exitApp();
    }
}
