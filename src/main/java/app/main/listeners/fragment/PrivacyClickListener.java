/*
 * Opens the in-app browser screen on click, titled 隐私协议 and pointed at a fixed policy page, using
 * the fragment's context.
 */
package app.main.listeners.fragment;

import android.view.View;

import fun.priritix.saomadog.ui.activity.BrowserActivity;

public final class PrivacyClickListener implements View.OnClickListener {
   public final MeFragment fragment;

   public final void onClick(View view) {
      BrowserActivity.start(fragment.context, "隐私协议", "http://privacy.example/app/scanner/ysxy.html");
   }

   public PrivacyClickListener(MeFragment fragment) {
      this.fragment = fragment;
   }
}
