/*
 * Settings page fragment. On its first resume it wires each row's click listener, fills in the
 * theme name and version text, and starts a timer that requests a banner ad now and every ten
 * seconds. Every resume refreshes the shown cache size. The timer is the one piece of state that
 * outlives setup and is cancelled in onDestroy. The theme dialog works through an AtomicInteger
 * seeded from the saved theme.
 */
package app.main.listeners.fragment;

import app.dateformat.CommonUtils;
import app.main.base.BaseFragment;
import app.main.prefs.PrefsStore;
import app.ui.binding.SettingsPageBinding;
import app.util.text.StringFormatHelper;

import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.AppUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

import fun.priritix.saomadag.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class MeFragment extends BaseFragment {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Created once in initData and reused by every timer tick.
     */
    public TTAdNative adNative;
    /** Reloads the banner; cancelled when the fragment is destroyed. */
    public Timer timer;

    @Override
    public void onResume() {
        super.onResume();
        // The initialized flag keeps listeners and the timer from being set up again on later
        // resumes, which would start a second timer. The cache size after it is read on every
        // resume, so it reflects a clear done in the meantime.
        if (!initialized) {
            initView();
            initData();
            initialized = true;
        }
        ((SettingsPageBinding) binding).cacheBar.mRightView.setText(CommonUtils.getCacheSize(getActivity()));
    }

    /**
     * The saved theme must be a valid index into the themes array, or the lookup throws. Version
     * text example: version name 1.2 and code 5 give V.1.2 (5).
     */
    @Override
    public void initData() {
        // 初始化 主题
        int theme = PrefsStore.getInt("theme");
        ((SettingsPageBinding) binding).themeText.setText(getResources().getStringArray(R.array.themes)[theme]);
        //显示版本号
        ((SettingsPageBinding) binding).versionBar.mRightView.setText(StringFormatHelper.newBuilder("V.")
                .append(AppUtils.getAppVersionName()).append(" (")
                .append(AppUtils.getAppVersionCode()).append(")")
                .toString());
        adNative = CommonUtils.getAdManager().createAdNative(getContext());

        // 启动定时刷新
        (timer = new Timer()).schedule(new TimerTask() { // 定义一个任务
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the UI thread. Each tick asks for
                // one banner sized 345 by 199 and reports to MeBannerAdListener.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_AD_CODE_ID") //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(345,199)
                        .build();
                adNative.loadBannerExpressAd(adSlot, new MeBannerAdListener(MeFragment.this));
            }
        }, 0L,10000);


    }



    @Override
    public void initView() {
        int theme = PrefsStore.getInt("theme");
        AtomicInteger defaultChecked = new AtomicInteger(theme);
        ((SettingsPageBinding) binding).themeBar.setOnClickListener(
                new ThemeDialogClickListener(this, theme, defaultChecked));
        ((SettingsPageBinding) binding).versionBar.setOnClickListener(VersionInfoClickListener.INSTANCE);
        ((SettingsPageBinding) binding).privacyPolicyBar.setOnClickListener(new PrivacyDialogListener(this));
        ((SettingsPageBinding) binding).agreementBar.setOnClickListener(new PrivacyClickListener(this));
        ((SettingsPageBinding) binding).licenseBar.setOnClickListener(new LicenseClickListener(this));
        ((SettingsPageBinding) binding).aboutBar.setOnClickListener(new AboutClickListener(this));
        ((SettingsPageBinding) binding).cacheBar.setOnClickListener(new CleanCacheClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initData ever ran. Cancelling stops further ad
        // loads once the fragment is gone.
        if (timer != null) timer.cancel();
    }

    @Override
    public ViewBinding createBinding() {
        return SettingsPageBinding.inflate(getLayoutInflater());
    }
}
