package app.qrcode.handlers;

import OooO0O0.OooO0O0.OooOOOo.h0;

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
     * The menu is rebuilt on every click so titles and visibility follow the current iconUri.
     */
    public final QrcodeResultActivity activity;

    public QrcodeMoreClickListener(QrcodeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        QrcodeResultActivity resultActivity = activity;
        Context context = resultActivity.context;
        h0 popupMenu = new h0(context, view);
        new OooO0O0.OooO0O0.OooOOOO.u5e73u7b49(context).inflate(R.menu.menu_qrcode_img, popupMenu.OooO0O0_2);
        // Without an icon only "添加图标" and the size and colour items show. Delete, corner radius
        // and border act on an icon, so they stay hidden until one is set.
        popupMenu.OooO0O0_2.findItem(R.id.menuitem_qrcode_icon)
                .setTitle(resultActivity.iconUri != null ? "更换图标" : "添加图标");
        popupMenu.OooO0O0_2.findItem(R.id.menuitem_qrcode_icon_del).setVisible(resultActivity.iconUri != null);
        popupMenu.OooO0O0_2.findItem(R.id.menuitem_qrcode_icon_cornerRadius).setVisible(resultActivity.iconUri != null);
        popupMenu.OooO0O0_2.findItem(R.id.menuitem_qrcode_icon_border).setVisible(resultActivity.iconUri != null);
        popupMenu.OooO0Oo = new QrcodeMenuItemListener(resultActivity);
        // 显示弹出菜单，没有锚点时无法显示
        if (!popupMenu.OooO0OO.OooO0o()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
