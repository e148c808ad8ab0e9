/*
 * Base activity that applies a saved theme, inflates a subclass-supplied view binding and then
 * runs the subclass's initView and initData hooks in that order. It also closes the screen on the
 * toolbar home button and lets subclasses start activities with a per-call result callback, kept
 * in a map keyed by a random request code until the matching result arrives. Delayed posting is
 * handed to a shared helper.
 */
package fun.priritix.saomadog.base;

import support.ui.handler.delay.PostDelayedHelper;
import support.ui.handler.delay.PostDelayedHost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import fun.priritix.saomadag.R;
import androidx.viewbinding.ViewBinding;
import app.main.prefs.PrefsStore;

import java.util.Random;

/**
 * Activity基类
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements PostDelayedHost {
    /**
     * 绑定对象
     */
    public T binding;
    /**
     * 上下文
     */
    public Context context;

    @Override
    @SuppressLint("NonConstantResourceId")

    /**
     * 设置主题
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored values 1 to 6 select AppTheme2 to AppTheme7; any other value, such as 0 or 7,
        // falls to AppTheme1.
        int theme = PrefsStore.getInt("theme");
        int themeId;
        switch (theme) {
            case 1:
                themeId = R.style.AppTheme2;
                break;
            case 2:
                themeId = R.style.AppTheme3;
                break;
            case 3:
                themeId = R.style.AppTheme4;
                break;
            case 4:
                themeId = R.style.AppTheme5;
                break;
            case 5:
                themeId = R.style.AppTheme6;
                break;
            case 6:
                themeId = R.style.AppTheme7;
                break;
            default:
                themeId = R.style.AppTheme1;
        }
        // The theme is set before setContentView so the inflated views pick up its attributes.
        setTheme(themeId);
        // Subclasses must override getBinding; the default null ends creation with an exception.
        binding = getBinding();
        if (binding == null) {
            throw new IllegalStateException("请设置布局id或传入binding泛型(重写getLayoutId或getBinding方法)");
        } else {
            setContentView(binding.getRoot());
        }
        // Assigned before the hooks run, so initView and initData can use context.
        context = this;
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 获取布局Binding
     *
     * @return 默认 -> null 需要重写
     */
    public T getBinding() {
        return null;
    }

    /**
     * 获取主题色
     *
     * @return 颜色资源id
     */
    public int resolvePrimaryColor() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // Returns the resource id behind colorPrimary, not the color value, so callers still
        // resolve it to a color.
        return typedValue.resourceId;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delay) {
        return PostDelayedHelper.postDelayed(this, runnable, delay);
    }

    /**
     * 等待结果的跳转回调，以请求码为键
     */
    public SparseArray<OnActivityCallback> activityCallbacks;

    /**
     * 跳转并在结果返回时回调，请求码随机生成
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        if (activityCallbacks == null) {
            // Created lazily on the first callback-based launch.
            activityCallbacks = new SparseArray<>(1);
        }
        // Codes fall in 0 to 65535, within 16 bits.
        int requestCode = new Random().nextInt(1 << 16);
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityCallback callback = activityCallbacks == null ? null : activityCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call so each callback fires at most once.
            activityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        // Results without a stored callback go to the normal handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转结果回调
     */
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, Intent data);
    }
}
