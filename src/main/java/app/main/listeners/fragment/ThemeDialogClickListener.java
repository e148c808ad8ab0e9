package app.main.listeners.fragment;

import android.app.AlertDialog;
import android.view.View;

import fun.priritix.saomadag.R;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows the theme picker. position is the saved index the list opens checked on; selected holds
 * the latest tap in the open dialog and is shared with both dialog listeners.
 */
public final class ThemeDialogClickListener implements View.OnClickListener {
   public final MeFragment fragment;
   public final int position;
   public final AtomicInteger selected;

   public final void onClick(View view) {
      MeFragment meFragment = this.fragment;
      int checkedPosition = this.position;
      AtomicInteger selection = this.selected;
      Objects.requireNonNull(meFragment);
      // Starts from the opening index, so a tap in a cancelled dialog is not confirmed later.
      selection.set(checkedPosition);
      (new AlertDialog.Builder(meFragment.context))
              .setTitle("选择主题")
              .setSingleChoiceItems(meFragment.getResources().getStringArray(R.array.themes),
                      checkedPosition, new ThemeChoiceListener(selection))
              .setPositiveButton("确定", new ThemeConfirmListener(meFragment, selection, checkedPosition))
              .setNegativeButton("取消", null)
              .show();
   }

   public ThemeDialogClickListener(MeFragment fragment, int position, AtomicInteger selected) {
      this.fragment = fragment;
      this.position = position;
      this.selected = selected;
   }
}
