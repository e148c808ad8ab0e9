/*
 * Opens a popup menu anchored on the tapped view and fills it from the QR result menu resource.
 * Item taps go to QrcodeCopyShareListener, which gets the same activity.
 */
package app.qrcode.handlers;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;

import android.content.Context;
import android.view.View;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class MoreMenuClickListener implements View.OnClickListener {

	public final QrcodeResultActivity activity;

	public MoreMenuClickListener(QrcodeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final QrcodeResultActivity activity = this.activity;
		// A new popup is built on every tap, so no menu state is kept between clicks and the popup
		// always sits on the current view.
		Context context = activity.context;

		// 新建弹出式菜单，并将view作为菜单的锚点
		PopupMenu popupMenu = new PopupMenu(context, v);
		// 解析菜单资源给菜单项添加菜单项
		new SupportMenuInflater(context).inflate(R.menu.menu_qrcode_result, popupMenu.getMenu());
		// 菜单项单击事件
		popupMenu.setOnMenuItemClickListener(new QrcodeCopyShareListener(activity));
		// 显示菜单
		popupMenu.show();
	}
}
