/*
 * Inflates R.layout.fragment_me and binds its LinearLayout root, a theme text, a FrameLayout,
 * seven SettingBar rows and a Toolbar. inflate finds each child by id and hands them to the
 * constructor, which stores them in public final fields. getRoot returns the root for the
 * ViewBinding contract.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.hjq.widget.layout.SettingBar;

import fun.priritix.saomadag.R;

/**
 * 设置页面绑定类
 */
public final class SettingsPageBinding
        implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView themeText;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final SettingBar aboutBar;

    @NonNull
    public final SettingBar themeBar;

    @NonNull
    public final SettingBar privacyPolicyBar;

    @NonNull
    public final SettingBar cacheBar;

    @NonNull
    public final SettingBar versionBar;

    @NonNull
    public final SettingBar licenseBar;

    @NonNull
    public final SettingBar agreementBar;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The seven SettingBar parameters share a type and are matched only by position: about, theme,
     * privacy policy, cache, version, license, agreement. Reordering them compiles but binds each
     * bar field to another row.
     */
    public SettingsPageBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppCompatTextView themeText,
            @NonNull FrameLayout frameLayout,
            @NonNull SettingBar aboutBar,
            @NonNull SettingBar themeBar,
            @NonNull SettingBar privacyPolicyBar,
            @NonNull SettingBar cacheBar,
            @NonNull SettingBar versionBar,
            @NonNull SettingBar licenseBar,
            @NonNull SettingBar agreementBar,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.themeText = themeText;
        this.frameLayout = frameLayout;
        this.aboutBar = aboutBar;
        this.themeBar = themeBar;
        this.privacyPolicyBar = privacyPolicyBar;
        this.cacheBar = cacheBar;
        this.versionBar = versionBar;
        this.licenseBar = licenseBar;
        this.agreementBar = agreementBar;
        this.toolbar = toolbar;
    }

    @NonNull
    public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so the caller attaches the returned root. The cast requires
        // the layout's top element to be a LinearLayout.
        View view = inflater.inflate(R.layout.fragment_me, null, false);
        // Each findViewById result goes to the parameter at the same position, so the id order
        // here must follow the constructor's. A missing id passes null into a @NonNull field.
        return new SettingsPageBinding((LinearLayout) view, view.findViewById(R.id.tv_theme_name),
                view.findViewById(R.id.framelayout_ad_me), view.findViewById(R.id.sb_setting_about),
                view.findViewById(R.id.sb_setting_theme), view.findViewById(R.id.sb_setting_privacy_policy),
                view.findViewById(R.id.sb_setting_cache), view.findViewById(R.id.sb_setting_version),
                view.findViewById(R.id.sb_setting_license), view.findViewById(R.id.sb_setting_agreement),
                view.findViewById(R.id.toolBar));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
