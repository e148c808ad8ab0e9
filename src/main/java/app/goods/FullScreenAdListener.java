/*
 * Load listener for a full-screen video ad on the goods details screen. A loaded ad is stored on
 * the activity, and once its video is cached it is shown over that same activity. Load errors and
 * a null ad are only logged.
 */
package app.goods;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public class FullScreenAdListener implements TTAdNative.FullScreenVideoAdListener {
    public final GoodsDetailsActivity activity;

    public FullScreenAdListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.e("插屏加载失败", code, message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        if (ad == null) {
            LogUtils.e("插屏ad is null");
        } else {
            LogUtils.i("插屏加载成功");
            // Stored on the activity because the cached callback reads the ad back from there.
            activity.fullScreenVideoAd = ad;
        }

    }

    @Override
    public void onFullScreenVideoCached() {
        final GoodsDetailsActivity activity = this.activity;
        // Shows the ad over the goods details activity with the reward-style scene constant.
        activity.fullScreenVideoAd.showFullScreenVideoAd(
                activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null
        );
    }

}
