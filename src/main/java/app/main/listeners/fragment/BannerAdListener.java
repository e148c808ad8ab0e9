/*
 * Receives the home banner's load results and places the rendered ad in the fragment's ad frame. A
 * successful load takes the first ad, attaches a dislike callback and a render listener, then
 * starts rendering. A successful render swaps the frame's content for the new view. The home
 * fragment's timer reloads the banner, so each round replaces the banner before it.
 */
package app.main.listeners.fragment;

import app.ui.binding.CardGroupBinding;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class BannerAdListener implements TTAdNative.NativeExpressAdListener{

    public final HomeFragment fragment;

    public BannerAdListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int i, String s) {
        // A load failure is only logged, so the frame keeps whatever banner it last showed.
        LogUtils.e("loadBannerExpressAd->onError", s);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Only the first ad is used; the slot built in HomeFragment asks for one.
        TTNativeExpressAd ttNativeExpressAd = list.get(0);
        ttNativeExpressAd.setDislikeCallback(fragment.getActivity(), new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {
            }

            // Picking a dislike reason empties the frame and hides it until the next successful
            // render makes it visible again.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                ((CardGroupBinding) fragment.binding).frameLayout.removeAllViews();
                ((CardGroupBinding) fragment.binding).frameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }
        });
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
            }

            @Override
            public void onAdShow(View view, int i) {
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                LogUtils.e("Banner Render Fail", i, s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // A View can have only one parent, so it is detached first; addView would
                // otherwise throw IllegalStateException.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                ((CardGroupBinding) fragment.binding).frameLayout.removeAllViews();
                ((CardGroupBinding) fragment.binding).frameLayout.setVisibility(View.VISIBLE);
                ((CardGroupBinding) fragment.binding).frameLayout.addView(view);
            }
        });
        // Both callbacks are attached before render() so the render outcome reaches them.
        ttNativeExpressAd.render();
    }
}
