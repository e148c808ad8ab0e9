/*
 * Records each tapped index in the shared AtomicInteger without saving anything. The dialog's
 * confirm handler later reads that value to decide whether the theme changes.
 */
package app.main.listeners.fragment;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

public final class ThemeChoiceListener implements DialogInterface.OnClickListener {
   public final AtomicInteger selection;

   public final void onClick(DialogInterface dialog, int which) {
      this.selection.set(which);
   }

   public ThemeChoiceListener(AtomicInteger selection) {
      this.selection = selection;
   }
}
