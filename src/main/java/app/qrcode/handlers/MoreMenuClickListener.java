package app.qrcode.handlers;

import OooO0O0.OooO0O0.OooOOOo.h0;

import android.content.Context;
import android.view.View;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class MoreMenuClickListener implements View.OnClickListener {

	public final QrcodeResultActivity activity;

	public MoreMenuClickListener(QrcodeResultActivity activity) {
		this.activity = activity;
	}

	/**
	 * The menu is anchored at the tapped view, and its items are handled by
	 * QrcodeCopyShareListener.
	 */
	@Override
	public final void onClick(View v) {
		final QrcodeResultActivity activity = this.activity;
		Context context = activity.context;

		// 新建弹出式菜单，并将view作为菜单的锚点
		h0 popupMenu = new h0(context, v);
		// 解析菜单资源给菜单项添加菜单项
		new OooO0O0.OooO0O0.OooOOOO.u5e73u7b49(context).inflate(R.menu.menu_qrcode_result, popupMenu.OooO0O0_2);
		// 菜单项单击事件
		popupMenu.OooO0Oo = new QrcodeCopyShareListener(activity);
		// 显示菜单
		if (!popupMenu.OooO0OO.OooO0o()) {
			// A false result from the show attempt throws instead of being ignored.
			throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
		}
	}
}
