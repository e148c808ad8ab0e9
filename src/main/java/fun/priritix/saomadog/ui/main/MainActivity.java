/*
 * Hosts the app's two main pages in a ViewPager2 that users cannot swipe, so page switching is
 * left to the bottom navigation listener set in initView. initData also styles the status bar,
 * shows a privacy-agreement dialog until a stored flag is set, sets app-wide defaults for
 * SmartRefreshLayout, and checks for an update.
 */
package fun.priritix.saomadog.ui.main;

import app.scanner.core.util.StatusBarHelper;
import app.ui.binding.HomeBinding;
import app.main.listeners.fragment.HomeFragment;
import app.main.listeners.fragment.MeFragment;
import app.main.listeners.MainNavListener;
import app.main.listeners.LoadingFooterCreator;
import app.main.listeners.MaterialHeaderCreator;
import app.main.listeners.AgreePrivacyListener;
import app.main.listeners.RefreshInitializer;
import app.main.listeners.ExitAppListener;
import app.main.prefs.PrefsStore;
import app.main.util.UpdateDialog;
import app.qrcode.adapter.FragmentTabAdapter;
import androidx.viewbinding.ViewBinding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {
 /**
  * Index into fragments; 0 selects the HomeFragment page.
  */
 public static final int START_PAGE = 0;
 public List<Fragment> fragments;
 public FragmentTabAdapter pagerAdapter;

 @Override public ViewBinding getBinding() {
  return HomeBinding.inflate(getLayoutInflater());
 }

 @Override public void initData() {
  // List order is page order: HomeFragment at 0, MeFragment at 1, which START_PAGE and the
  // offscreen limit both rely on.
  fragments = new ArrayList<>(Arrays.asList(new HomeFragment(), new MeFragment()));
  pagerAdapter = new FragmentTabAdapter(this, fragments);
  //设置ViewPager2
  ((HomeBinding) binding).viewPager.setAdapter(pagerAdapter);
  //预加载页面个数
  ((HomeBinding) binding).viewPager.setOffscreenPageLimit(fragments.size());
  //是否禁用viewPager的滑动
  ((HomeBinding) binding).viewPager.setUserInputEnabled(false);
  //直接进入某一页
  ((HomeBinding) binding).viewPager.setCurrentItem(START_PAGE, false);
  //状态栏工具
  StatusBarHelper statusBarHelper = new StatusBarHelper(context);
  statusBarHelper.setLightMode(true);

  // Checked on each initData, so the dialog returns on every launch while the "tipagreeysxy" flag
  // is false; being non-cancelable, it cannot be dismissed by back or outside taps, leaving agree
  // or refuse as the only choices.
  if (!PrefsStore.getBoolean("tipagreeysxy")) {
   WebView webView = new WebView(context);
   webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
   webView.loadUrl("http://app-host.example/app/scanner/ysxy.html");
   new AlertDialog.Builder(context).setView(webView)
           .setCancelable(false)
           .setPositiveButton("同意", AgreePrivacyListener.INSTANCE)
           .setNegativeButton("拒绝", ExitAppListener.INSTANCE)
           .show();
  }

  // These are static defaults shared by every SmartRefreshLayout, so setting them once on the host
  // activity covers the pages' refresh layouts.
  SmartRefreshLayout.setDefaultRefreshHeaderCreator(new MaterialHeaderCreator(this));
  SmartRefreshLayout.setDefaultRefreshFooterCreator(LoadingFooterCreator.INSTANCE);
  SmartRefreshLayout.setDefaultRefreshInitializer(RefreshInitializer.INSTANCE);
  // Runs right after the privacy dialog is shown, not after it is answered, since show() does not
  // block.
  new UpdateDialog(this).check();

 }

 @SuppressLint("NonConstantResourceId")
 @Override public void initView() {
  ((HomeBinding) binding).bottomNavigation.setOnNavigationItemSelectedListener(new MainNavListener(this));
 }
}
