/*
 * Receives the load callbacks for a full-screen video ad. A loaded ad is stored on the activity
 * and, once its video is cached, it is shown from there. Load errors and null ads are only logged.
 */
package app.qrcode.handlers;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public class FullScreenAdHandler implements TTAdNative.FullScreenVideoAdListener {
	public final QrcodeResultActivity activity;

	public FullScreenAdHandler(QrcodeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code, String message) {
		LogUtils.e("插屏加载失败", code, message);
	}

	@Override
	public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
		// A null ad returns early, so mttFullVideoAd keeps whatever it held before.
		if (ad == null) {
			LogUtils.e("插屏ad is null");
			return;
		}
		LogUtils.i("插屏加载成功");
		activity.mttFullVideoAd = ad;
	}

	@Override
	public void onFullScreenVideoCached() {
		// This reads the ad stored by onFullScreenVideoAdLoad, so it depends on that callback
		// having run first.
		activity.mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
	}
}
