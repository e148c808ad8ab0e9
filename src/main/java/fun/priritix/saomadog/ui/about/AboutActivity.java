package fun.priritix.saomadog.ui.about;

import app.ui.binding.AboutBinding;
import app.about.CopyWechatListener;
import app.module.core.action.about.DeveloperClickListener;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.base.BaseActivity;

import java.util.Objects;

public class AboutActivity extends BaseActivity {

    @Override
    public ViewBinding getBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_about, null, false);
        // id of the view that is checked next, reported if it is missing
        int id = R.id.ll_wechat;
        LinearLayout wechatLayout = view.findViewById(R.id.ll_wechat);
        if (wechatLayout != null) {
            id = R.id.tv_about_copyright_about_activity;
            AppCompatTextView copyrightView = view.findViewById(R.id.tv_about_copyright_about_activity);
            if (copyrightView != null) {
                id = R.id.tv__developer;
                AppCompatTextView developerView = view.findViewById(R.id.tv__developer);
                if (developerView != null) {
                    id = R.id.tv_version;
                    TextView versionView = view.findViewById(R.id.tv_version);
                    if (versionView != null) {
                        // Reached only when all four lookups succeed; the cast requires the
                        // layout's root view to be a LinearLayout.
                        return new AboutBinding((LinearLayout) view, wechatLayout, copyrightView, developerView, versionView);
                    }
                }
            }
        }
        // id still holds the first view found missing, e.g. tv_version when only that one is
        // absent, so the message names that entry.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        setSupportActionBar(((AboutBinding) binding).rootView.findViewById(R.id.toolBar));
        // requireNonNull fails fast with a NullPointerException if setting the toolbar left no
        // action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        //noinspection ConstantConditions
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle("关于");

        ((AboutBinding) binding).versionView.setText(
                "V." + AppUtils.getAppVersionName()
        );
        String nowYear = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy"));
        if (nowYear.equals("2021")){
            ((AboutBinding) binding).copyrightView.setText("Copyright © 2021");
        }else {
            ((AboutBinding) binding).copyrightView.setText("Copyright © 2021" + " - " + nowYear);
        }
    }

    @Override
    public void initView() {
        ((AboutBinding) binding).wechatLayout.setOnClickListener(new CopyWechatListener(this));
        ((AboutBinding) binding).developerView.setOnClickListener(new DeveloperClickListener(this));
    }
}
