/*
 * Shows the details of one scanned barcode lookup, passed in through the launching intent, and
 * offers ways to copy, share or search for it. initData fills the labels from that result, starts
 * a product-name search whose results fill the recommendation list, and begins loading a
 * full-screen video ad. initView wires the copy and search views to listeners that are each given
 * this activity. The share menu item builds its text from the same result, so barCodeQueryResult
 * must be set by initData before any of these handlers run.
 */
package fun.priritix.saomadog.ui.goods;

import app.goods.CopyCompanyListener;
import app.goods.CopyInfoListener;
import app.goods.CopyNameListener;
import app.goods.CopyPriceListener;
import app.goods.FullScreenAdListener;
import app.goods.GoodsListObserver;
import app.goods.JdSearchListener;
import app.goods.OptionsHolder;
import app.goods.SuningSearchListener;
import app.goods.BaiduSearchListener;
import app.goods.TaobaoSearchListener;
import app.goods.TmallSearchListener;
import app.goods.detail.load.adapter.GoodsListAdapter;
import app.goods.ui.BaseGoodsAdapter;
import app.main.model.GoodsItem;
import app.dateformat.CommonUtils;
import app.ui.binding.GoodsDetailsBinding;
import app.util.text.StringFormatHelper;
import net.api.ApiClient;
import net.api.SearchApi;
import androidx.viewbinding.ViewBinding;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.base.BaseActivity;
import fun.priritix.saomadog.bean.BarCodeQueryResult;
import fun.priritix.saomadog.ui.activity.BrowserActivity;

import java.util.ArrayList;

public class GoodsDetailsActivity extends BaseActivity {
 /**
  * Read from the intent extra "BarCodeQueryResult"; the launching intent must carry it, because
  * initData calls its getters straight away.
  */
 public BarCodeQueryResult barCodeQueryResult;
 public OptionsHolder queryHelper;
 public GoodsListAdapter goodsAdapter;

 public TTAdNative adNative;
 public TTFullScreenVideoAd fullScreenVideoAd;

 @Override public ViewBinding getBinding() {
  return GoodsDetailsBinding.inflate(getLayoutInflater());
 }

 @SuppressLint("SetTextI18n") @Override public void initData() {
  // The toolbar is looked up inside rootView by id, then made the support action bar before the
  // action bar is used below.
  setSupportActionBar(((GoodsDetailsBinding) binding).rootView.findViewById(R.id.toolBar));
  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  getSupportActionBar().setHomeButtonEnabled(true);
  barCodeQueryResult = (BarCodeQueryResult) getIntent().getSerializableExtra("BarCodeQueryResult");
  ((GoodsDetailsBinding) binding).nameLabel.setText(barCodeQueryResult.getName());
  setTitle("条码：" + barCodeQueryResult.getBarcode());
  ((GoodsDetailsBinding) binding).companyLabel.setText(barCodeQueryResult.getCompany());
  // An empty or missing price shows "暂无" instead, so "元" is only appended to a real value, e.g.
  // "12.5" becomes "12.5元".
  if (!TextUtils.isEmpty(barCodeQueryResult.getPrice())) {
   ((GoodsDetailsBinding) binding).priceLabel.setText(barCodeQueryResult.getPrice() + "元");
  } else {
   ((GoodsDetailsBinding) binding).priceLabel.setText("暂无");
  }
  // With no address the whole addressLayout is hidden, not just the label left blank.
  if (!TextUtils.isEmpty(barCodeQueryResult.getAddr())) {
   ((GoodsDetailsBinding) binding).addressLabel.setText(barCodeQueryResult.getAddr());
  } else {
   ((GoodsDetailsBinding) binding).addressLayout.setVisibility(View.GONE);
  }

  ((GoodsDetailsBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(context));
  goodsAdapter = new GoodsListAdapter(context);
  goodsAdapter.setOnItemClickListener(new BaseGoodsAdapter.OnItemClickListener() {
   @Override public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
    // items must be indexed the same way as the adapter positions.
    GoodsItem item = goodsAdapter.items.get(position);
    // Opens the coupon link, falling back to the item link when there is none.
    BrowserActivity.start(context, "\u63a8\u8350\u5546\u54c1/\u4f18\u60e0\u5238",
            StringFormatHelper.newBuilder("https:")
                    .append(TextUtils.isEmpty(item.couponUrl) ? item.url : item.couponUrl).toString());
   }
  });
  ((GoodsDetailsBinding) binding).recyclerView.setAdapter(goodsAdapter);

  queryHelper = new OptionsHolder();
  // The list is searched by product name, not by barcode, so its items are matches for the name
  // text.
  final String searchWord = barCodeQueryResult.getName();
  // These finals are handed to the GoodsListObserver below; the request is subscribed off the main
  // thread and observed on the main thread, so the callback may change the adapter directly.
  final OptionsHolder finalQueryHelper = queryHelper;
  // On success the adapter's items are replaced wholesale by the returned list and the whole list
  // is redrawn, with no merging of earlier results.
  final OptionsHolder.GoodsListCallback callback = new OptionsHolder.GoodsListCallback() {
   @Override public void onGoodsList(ArrayList<GoodsItem> list) {
    goodsAdapter.items = list;
    goodsAdapter.notifyDataSetChanged();
   }

   @Override public void onObserverError(String message) {
    // The observer has logged it; the list stays empty.
   }
  };

  //按商品名称搜索商品列表
  ApiClient.SingletonHolder.INSTANCE.getService(SearchApi.class).search(searchWord)
          .subscribeOn(Schedulers.io())
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new GoodsListObserver(finalQueryHelper, callback, searchWord));

  //广告初始化
  adNative = CommonUtils.getAdManager().createAdNative(context);
  AdSlot adSlot = new AdSlot.Builder().setCodeId("946134357")
          .setExpressViewAcceptedSize(500, 500)
          .setSupportDeepLink(true)
          .setOrientation(1)
          .build();
  // The ad loads asynchronously and its outcome goes to FullScreenAdListener, which is given this
  // activity, so initData returns before any ad is ready.
  adNative.loadFullScreenVideoAd(adSlot, new FullScreenAdListener(this));
 }

 /**
  * Each listener is built with this activity rather than with the values to copy or search.
  */
 @Override public void initView() {
  ((GoodsDetailsBinding) binding).copyInfoLayout.setOnClickListener(new CopyInfoListener(this));
  ((GoodsDetailsBinding) binding).nameLabel.setOnClickListener(new CopyNameListener(this));
  ((GoodsDetailsBinding) binding).companyLabel.setOnClickListener(new CopyCompanyListener(this));
  ((GoodsDetailsBinding) binding).priceLabel.setOnClickListener(new CopyPriceListener(this));
  ((GoodsDetailsBinding) binding).taobaoIcon.setOnClickListener(new TaobaoSearchListener(this));
  ((GoodsDetailsBinding) binding).tmallIcon.setOnClickListener(new TmallSearchListener(this));
  ((GoodsDetailsBinding) binding).jdIcon.setOnClickListener(new JdSearchListener(this));
  ((GoodsDetailsBinding) binding).suningIcon.setOnClickListener(new SuningSearchListener(this));
  ((GoodsDetailsBinding) binding).baiduIcon.setOnClickListener(new BaiduSearchListener(this));
 }

 /**
  * The address line is included only when non-empty and ends with its own newline, so the price
  * always starts a new line. For name A, barcode 123, company C and no address, this gives
  * "商品名称：A\n条码：123\n供应商：C\n参考价格：…元", or "参考价格：暂无" with no price, as on screen.
  */
 public final String buildShareText() {
  return StringFormatHelper.newBuilder("商品名称：")
          .append(barCodeQueryResult.getName())
          .append("\n条码：").append(barCodeQueryResult.getBarcode())
          .append("\n供应商：").append(barCodeQueryResult.getCompany())
          .append("\n")
          .append(TextUtils.isEmpty(barCodeQueryResult.getAddr()) ? ""
                  : StringFormatHelper.newBuilder("地址：").append(barCodeQueryResult.getAddr()).append("\n").toString())
          .append("参考价格：").append(TextUtils.isEmpty(barCodeQueryResult.getPrice()) ? "暂无" : barCodeQueryResult.getPrice() + "元")
          .toString();
 }

 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
  // The inflated menu must contain menu_item_share for the share branch below to be reachable;
  // returning true lets the menu show.
  getMenuInflater().inflate(R.menu.menu_goods_detail, menu);
  return true;
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  if (item.getItemId() == R.id.menu_item_share) {
   // Shares plain text through a system chooser titled "分享", with the barcode as subject and
   // buildShareText as body.
   Intent intent = new Intent(Intent.ACTION_SEND);
   intent.setType("text/plain");
   intent.putExtra(Intent.EXTRA_SUBJECT, barCodeQueryResult.getBarcode());
   intent.putExtra(Intent.EXTRA_TEXT, buildShareText());
   // The flag is set on the inner send intent, not on the chooser intent that is started.
   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   startActivity(Intent.createChooser(intent, "分享"));
  }
  // The share branch does not return early, so every selection, shared or not, also goes to super
  // and its result is returned.
  return super.onOptionsItemSelected(item);
 }

}
