/*
 * Opens the about screen on click by starting AboutActivity from the fragment given at
 * construction, using the fragment's activity as the intent's context.
 */
package app.main.listeners.fragment;

import android.content.Intent;
import android.view.View;

import fun.priritix.saomadog.ui.about.AboutActivity;

import java.util.Objects;

public final class AboutClickListener implements View.OnClickListener {
   public final MeFragment fragment;

   public final void onClick(View view) {
      MeFragment meFragment = this.fragment;
      Objects.requireNonNull(meFragment);
      meFragment.startActivity(new Intent(meFragment.getActivity(), AboutActivity.class));
   }

   public AboutClickListener(MeFragment fragment) {
      this.fragment = fragment;
   }
}
