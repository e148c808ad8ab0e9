/*
 * Shows a fixed list of open-source library credits in a RecyclerView page under a toolbar with an
 * up button. getBinding supplies the page layout. initView sets the toolbar, title and a vertical
 * LinearLayoutManager, and initData attaches a LicenseAdapter over LICENSES. Both cast the
 * inherited binding to RecyclerPageBinding, which holds only because getBinding returns that type.
 */
package fun.priritix.saomadog.ui.opensourcelicense;

import app.licenses.adapter.LicenseAdapter;
import app.licenses.model.LicenseInfo;
import app.ui.binding.RecyclerPageBinding;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.base.BaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 开源许可：应用所用的开源库列表，点击条目打开项目主页
 */
public class OpenSourceLicenseActivity extends BaseActivity {

    /**
     * Arrays.asList gives a fixed-size list, so entries can be replaced but not added or removed
     * at runtime; a new library means editing this literal. Each entry carries, in constructor
     * order, the library name, its author, a short description, a project URL and the license
     * text.
     */
    public static final List<LicenseInfo> LICENSES = Arrays.asList(
            new LicenseInfo("AndroidX", "Google", "Android Jetpack 支持库",
                    "https://developer.android.com/jetpack/androidx", "Apache License 2.0"),
            new LicenseInfo("Material Components", "Google", "Material Design 组件",
                    "https://github.com/material-components/material-components-android", "Apache License 2.0"),
            new LicenseInfo("AndroidUtilCode", "Blankj", "Android 常用工具类",
                    "https://github.com/Blankj/AndroidUtilCode", "Apache License 2.0"),
            new LicenseInfo("Lottie", "Airbnb", "动画渲染库",
                    "https://github.com/airbnb/lottie-android", "Apache License 2.0"),
            new LicenseInfo("Glide", "Bump Technologies", "图片加载框架",
                    "https://github.com/bumptech/glide", "BSD, part MIT and Apache 2.0"),
            new LicenseInfo("SmartRefreshLayout", "scwang90", "下拉刷新、上拉加载框架",
                    "https://github.com/scwang90/SmartRefreshLayout", "Apache License 2.0"),
            new LicenseInfo("ZXingLite", "Jenly", "基于 ZXing 的扫码库",
                    "https://github.com/jenly1314/ZXingLite", "Apache License 2.0"),
            new LicenseInfo("ZXing", "ZXing Authors", "条码、二维码识别与生成",
                    "https://github.com/zxing/zxing", "Apache License 2.0"),
            new LicenseInfo("RxJava", "ReactiveX", "响应式编程库",
                    "https://github.com/ReactiveX/RxJava", "Apache License 2.0"),
            new LicenseInfo("RxAndroid", "ReactiveX", "RxJava 的 Android 主线程调度",
                    "https://github.com/ReactiveX/RxAndroid", "Apache License 2.0"),
            new LicenseInfo("OkHttp", "Square", "HTTP 客户端",
                    "https://github.com/square/okhttp", "Apache License 2.0"),
            new LicenseInfo("Retrofit", "Square", "类型安全的 HTTP 客户端",
                    "https://github.com/square/retrofit", "Apache License 2.0"),
            new LicenseInfo("Gson", "Google", "JSON 序列化库",
                    "https://github.com/google/gson", "Apache License 2.0"));

    @Override
    public ViewBinding getBinding() {
        return RecyclerPageBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // If the layout has no toolBar view, no action bar is set, and requireNonNull on the next
        // line throws instead of failing later.
        setSupportActionBar(((RecyclerPageBinding) binding).rootView.findViewById(R.id.toolBar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("开源许可");
        ((RecyclerPageBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        ((RecyclerPageBinding) binding).recyclerView.setAdapter(new LicenseAdapter(this, LICENSES));
    }
}
