/*
 * Handles the ad SDK's result for a single express banner and puts it into the settings page's
 * frameLayout. On load it takes the first ad, sets a dislike callback and a render listener, then
 * calls render. The view reaches the screen only in onRenderSuccess. Load and render failures are
 * only logged and leave the container as it was.
 */
package app.main.listeners.fragment;

import app.ui.binding.SettingsPageBinding;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Puts each rendered banner into the fragment's frameLayout and hides that container when the user
 * dismisses the ad.
 */
public class MeBannerAdListener implements TTAdNative.NativeExpressAdListener {

    /**
     * The fragment's binding is cast to SettingsPageBinding wherever the container is used, and
     * its activity hosts the dislike dialog.
     */
    public final MeFragment fragment;

    public MeBannerAdListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
        // Only the message is logged; the code is dropped and the container is not touched.
        LogUtils.e("loadBannerExpressAd->onError", message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Only the first ad is used, matching setAdCount(1) in the request.
        TTNativeExpressAd ad = ads.get(0);
        //设置广告的交互类型回调
        // 使用默认个性化模板中的 Dislike 弹窗
        ad.setDislikeCallback(fragment.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
            }

            // Any dislike choice clears and hides the container; position, value and enforce are
            // not read.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                ((SettingsPageBinding) fragment.binding).frameLayout.removeAllViews();
                ((SettingsPageBinding) fragment.binding).frameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
            }
        });
        //设置广告的视图交互
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // The failure is logged with its code and message, and the container is neither
                // cleared nor hidden.
                LogUtils.e("Banner Render Fail", code, msg);
            }

            // The container is cleared before the add, so it holds a single banner even when a
            // render succeeds again.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // 先从原父布局中移除，再添加到广告容器
                ViewGroup parent = (ViewGroup) view.getParent();
                // The ad view may already have a parent, and addView throws IllegalStateException
                // for a child that has one, so it is detached first.
                if (parent != null) {
                    parent.removeView(view);
                }
                ((SettingsPageBinding) fragment.binding).frameLayout.removeAllViews();
                ((SettingsPageBinding) fragment.binding).frameLayout.setVisibility(View.VISIBLE);
                ((SettingsPageBinding) fragment.binding).frameLayout.addView(view);
            }
        });
        //调用render方法开始渲染广告
        ad.render();
    }
}
