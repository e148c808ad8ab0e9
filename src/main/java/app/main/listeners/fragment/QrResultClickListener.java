/*
 * On click, opens the QR result screen from the home fragment's context, passing an empty string
 * as its second argument.
 */
package app.main.listeners.fragment;

import android.view.View;

import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class QrResultClickListener implements View.OnClickListener {
   public final HomeFragment fragment;

   public final void onClick(View view) {
      QrcodeResultActivity.start(this.fragment.context, "");
   }

   public QrResultClickListener(HomeFragment fragment) {
      this.fragment = fragment;
   }
}
