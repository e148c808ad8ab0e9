/*
 * Clears the cache on click by handing a ClearCacheTask for the fragment to the library's
 * single-thread executor, so the work runs off the UI thread and tasks run one at a time.
 */
package app.main.listeners.fragment;

import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.Objects;

public final class CleanCacheClickListener implements View.OnClickListener {
   public final MeFragment fragment;

   public final void onClick(View view) {
      MeFragment meFragment = this.fragment;
      Objects.requireNonNull(meFragment);
      ThreadUtils.executeBySingle(new ClearCacheTask(meFragment));
   }

   public CleanCacheClickListener(MeFragment fragment) {
      this.fragment = fragment;
   }
}
