/*
 * Confirm-button handler of the theme dialog. It compares the index last tapped with the one the
 * dialog opened on, and only when they differ does it save the new index and recreate the
 * activity.
 */
package app.main.listeners.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.main.prefs.PrefsStore;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThemeConfirmListener implements DialogInterface.OnClickListener {
   public final MeFragment fragment;
   public final AtomicInteger selected;
   public final int position;

   public final void onClick(DialogInterface dialog, int which) {
      Fragment hostFragment = this.fragment;
      AtomicInteger selection = this.selected;
      int initialPosition = this.position;
      Objects.requireNonNull(hostFragment);
      // Example: the dialog opens on 0, the user taps 2 and confirms, so 2 is stored and the
      // activity restarts. Tapping back to 0 before confirming changes nothing. The which argument
      // is not used.
      if (selection.get() != initialPosition) {
         int theme = selection.get();
         PrefsStore.put("theme", theme);
         hostFragment.getActivity().recreate();
      }
   }

   public ThemeConfirmListener(MeFragment fragment, AtomicInteger selected, int position) {
      this.fragment = fragment;
      this.selected = selected;
      this.position = position;
   }
}
