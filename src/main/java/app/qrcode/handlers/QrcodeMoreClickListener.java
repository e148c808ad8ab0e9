/*
 * Opens the QR image popup menu anchored to the clicked view. Each click inflates a new menu and
 * titles the icon item as change or add, depending on whether logoBitmap is set. The delete,
 * corner-radius and border items are shown only when logoBitmap is set. Clicks go to a new
 * QrcodeMenuItemListener.
 */
package app.qrcode.handlers;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;

import android.content.Context;
import android.view.View;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

/**
 * 点击弹出二维码图片菜单
 *
 */
public final class QrcodeMoreClickListener implements View.OnClickListener {
    /**
     * The menu is rebuilt on every click so titles and visibility follow the current logoBitmap.
     */
    public final QrcodeResultActivity activity;

    public QrcodeMoreClickListener(QrcodeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        QrcodeResultActivity resultActivity = activity;
        Context context = resultActivity.context;
        PopupMenu popupMenu = new PopupMenu(context, view);
        // This fills the popup's own menu, so the findItem calls below must come after it or they
        // find nothing.
        new SupportMenuInflater(context).inflate(R.menu.menu_qrcode_img, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.menuitem_qrcode_icon)
                .setTitle(resultActivity.logoBitmap != null ? "更换图标" : "添加图标");
        popupMenu.getMenu().findItem(R.id.menuitem_qrcode_icon_del).setVisible(resultActivity.logoBitmap != null);
        popupMenu.getMenu().findItem(R.id.menuitem_qrcode_icon_cornerRadius).setVisible(resultActivity.logoBitmap != null);
        popupMenu.getMenu().findItem(R.id.menuitem_qrcode_icon_border).setVisible(resultActivity.logoBitmap != null);
        popupMenu.setOnMenuItemClickListener(new QrcodeMenuItemListener(resultActivity));
        // 显示弹出菜单，没有锚点时无法显示
        popupMenu.show();
    }
}
