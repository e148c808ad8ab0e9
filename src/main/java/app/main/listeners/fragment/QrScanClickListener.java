/*
 * Starts an image picker for choosing one QR code or barcode picture. It is single-select, with no
 * cropping and no camera, styled with the host activity's primary colour, and launched from the
 * fragment itself.
 */
package app.main.listeners.fragment;

import android.graphics.Color;
import android.view.View;

import app.imageselector.ImageSelector;
import app.imageselector.config.PickerConfig;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.base.BaseActivity;

import java.util.Objects;

public final class QrScanClickListener implements View.OnClickListener {
   public final HomeFragment fragment;

   public final void onClick(View view) {
      HomeFragment homeFragment = this.fragment;
      // getActivity() must be non-null here, so the fragment has to be attached to its activity
      // when the click arrives.
      Objects.requireNonNull(homeFragment);
      // Status bar and title background both use the host's primary colour, so the host activity
      // must be a BaseActivity.
      PickerConfig pickerConfig = (new PickerConfig.Builder())
            .multiSelect(false)
            .statusBarColor(homeFragment.context.getColor(((BaseActivity)homeFragment.getActivity()).resolvePrimaryColor()))
            .backResId(R.drawable.ic_back)
            .title("选择二维码/条形码图片")
            .titleColor(Color.WHITE)
            .titleBgColor(homeFragment.context.getColor(((BaseActivity)homeFragment.getActivity()).resolvePrimaryColor()))
            .needCrop(false)
            .needCamera(false)
            .build();
      // 102 is the request code handed to the picker together with the fragment.
      ImageSelector
              .getInstance()
              .startPicker(homeFragment, pickerConfig, 102);
   }


   public QrScanClickListener(HomeFragment fragment) {
      this.fragment = fragment;
   }
}
