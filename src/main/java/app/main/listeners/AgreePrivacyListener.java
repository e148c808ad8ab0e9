package app.main.listeners;

import app.main.prefs.PrefsStore;

import android.content.DialogInterface;

/**
 * Agree to Privacy Policy Listener
 * Used as a callback after clicking the agree button in the privacy policy dialog
 */
public final class AgreePrivacyListener implements DialogInterface.OnClickListener {

    public static final AgreePrivacyListener INSTANCE = new AgreePrivacyListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stores agreement under "tipagreeysxy"; any code reading it must use this exact key. The
        // button index is ignored.
        PrefsStore.put("tipagreeysxy", true);
    }
}
