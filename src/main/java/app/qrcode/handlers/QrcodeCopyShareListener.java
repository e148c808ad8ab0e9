/*
 * Handles the copy and share items of a popup menu on the QR result screen. Copy puts the
 * activity's resultText on the clipboard and confirms with a toast. Share sends the text currently
 * in the result input as plain text through a system chooser.
 */
package app.qrcode.handlers;

import androidx.appcompat.widget.PopupMenu;

import app.ui.binding.QrcodeResultBinding;

import android.content.Intent;
import android.view.MenuItem;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

import java.util.Objects;

/**
 * 文本复制分享菜单监听器
 *
 */
public final class QrcodeCopyShareListener implements PopupMenu.OnMenuItemClickListener{
    public final QrcodeResultActivity activity;

    public QrcodeCopyShareListener(QrcodeResultActivity activity) {
        this.activity = activity;
    }


    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        QrcodeResultActivity resultActivity = activity;
        switch (menuItem.getItemId()) {
            case R.id.menu_item_copy:
                // Copy uses resultText.
                ClipboardUtils.copyText(resultActivity.resultText);
                ToastUtils.showShort("已复制至剪贴板");
                break;
            case R.id.menu_item_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "二维码内容");
                // Share reads the text from the input view, not resultText. requireNonNull throws if
                // getText returns null.
                shareIntent.putExtra(Intent.EXTRA_TEXT, Objects.requireNonNull(((QrcodeResultBinding) resultActivity.binding).resultInput.getText()).toString());
                // The flag is set on the inner send intent. The chooser wrapping it is started
                // from the activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultActivity.startActivity(Intent.createChooser(shareIntent, "分享"));
                break;
        }
        // False is returned for both items and for any other id.
        return false;
    }

}
