/*
 * Binds GoodsItem rows into goods cards. Each bind looks up six child views and throws if any is
 * missing. It then loads the picture with Glide, sets the title and builds one of two price
 * layouts from SpannableStringBuilder spans sized in sp converted to px. The plain layout shows
 * only finalPrice in orange. The coupon layout shows a coupon label, the original price struck
 * through in grey, and an orange final price of finalPrice minus couponAmount that reuses the
 * original price's decimal part.
 */
package app.goods.detail.load.adapter;

import com.bumptech.glide.Glide;

import app.main.model.GoodsItem;
import app.main.base.BaseListAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.widget.YLCircleImageView;

/**
 * Shows GoodsItem items as goods cards with an image, a title, and either a single price or a
 * coupon with original and final prices.
 */
public class GoodsListAdapter extends BaseListAdapter<GoodsItem> {
    public GoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same item_tbk_goods layout.
        return new GoodsViewHolder();
    }

    public class GoodsViewHolder extends BaseHolder {
        public GoodsViewHolder() {
            super(R.layout.item_tbk_goods);
        }

        /**
         * The lint suppression covers the concatenated coupon label set further down.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void bindItem(int position) {
            View view = itemView;
            YLCircleImageView imageView = view.findViewById(R.id.iv_good_pic_item);
            LinearLayout couponLayout = view.findViewById(R.id.ll_quan_item);
            TextView priceView = view.findViewById(R.id.tv_goods_price1_item);
            TextView originalPriceView = view.findViewById(R.id.tv_goods_price2_item);
            TextView titleView = view.findViewById(R.id.tv_goods_title_item);
            TextView couponView = view.findViewById(R.id.tv_quan_item);
            //缺少必需的视图时抛出异常
            int missingId = imageView == null ? R.id.iv_good_pic_item
                    : couponLayout == null ? R.id.ll_quan_item
                    : priceView == null ? R.id.tv_goods_price1_item
                    : originalPriceView == null ? R.id.tv_goods_price2_item
                    : titleView == null ? R.id.tv_goods_title_item
                    : couponView == null ? R.id.tv_quan_item
                    : 0;
            // The check runs before any binding, so a layout missing a view fails with its full
            // resource name rather than a later NullPointerException on a null view.
            if (missingId != 0) {
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            // position indexes the adapter's item list inherited from BaseListAdapter.
            GoodsItem goodsItem = GoodsListAdapter.this.items.get(position);
            // pictUrl carries the picture URL parsed from pict_url.
            Glide.with(GoodsListAdapter.this.context).asDrawable().load(goodsItem.pictUrl).into(imageView);
            // The layout below depends on couponAmount, where -1 means no coupon, and on whether
            // finalPrice reaches couponStartFee. A NaN finalPrice also falls to the plain layout.
            titleView.setText(goodsItem.name);
            //判断是否有优惠券
            if (goodsItem.couponAmount == -1 || !(goodsItem.finalPrice >= goodsItem.couponStartFee)) {
                //没有优惠券
                couponLayout.setVisibility(View.GONE);
                // Hiding the original price also hides any strike-through flag left on this view
                // by an earlier coupon bind.
                originalPriceView.setVisibility(View.GONE);
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append("¥");
                // The "¥" sits alone at index 0, so its spans cover [0,1) and every later range
                // starts at 1.
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The price is split into "¥", an integer part and a decimal part, each with its
                // own size span. For finalPrice 19.9 the spans cover "¥" [0,1), "19" [1,3) and ".9"
                // [3,5).
                String integerPart = String.valueOf((int) Math.floor(goodsItem.finalPrice));
                // priceEnd adds 1 for the "¥", so for integerPart "19" the integer spans cover
                // [1,3).
                int priceEnd = integerPart.length() + 1;
                spannableString.append(integerPart);
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(17)),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                String decimalPart = "";
                // Whole prices such as 20.0 skip this branch and show no decimal part at all.
                if (goodsItem.finalPrice != Math.floor(goodsItem.finalPrice)){
                    // The decimals come from the float's string form, so 19.9 gives "19.9" and the
                    // substring from the "." is ".9".
                    decimalPart = String.valueOf(goodsItem.finalPrice).substring(String.valueOf(goodsItem.finalPrice).indexOf("."));
                    int decimalEnd = decimalPart.length() + priceEnd;
                    spannableString.append(decimalPart);
                    spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(14)),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                priceView.setText(spannableString);
            } else {
                //有优惠券
                couponLayout.setVisibility(View.VISIBLE);
                // For a couponAmount of 5 the label reads "5元".
                couponView.setText((int) Math.floor(goodsItem.couponAmount) + "元");
                originalPriceView.setVisibility(View.VISIBLE);
                //展现中间价
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                // Same spans as the plain layout, but in grey with smaller sizes, because this
                // copy is the struck-through original price.
                spannableString.append("¥");
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(10)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                String integerPart = String.valueOf((int) Math.floor(goodsItem.finalPrice));
                int priceEnd = integerPart.length() + 1;
                spannableString.append(integerPart);
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(15)),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                String decimalPart = "";
                if (goodsItem.finalPrice != Math.floor(goodsItem.finalPrice)){
                    decimalPart = String.valueOf(goodsItem.finalPrice).substring(String.valueOf(goodsItem.finalPrice).indexOf("."));
                    int decimalEnd = decimalPart.length() + priceEnd;
                    spannableString.append(decimalPart);
                    spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(12)),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                originalPriceView.setText(spannableString);
                // The flag is ORed onto the view's own paint and is not cleared here, so it stays
                // set when the holder is reused.
                originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                //展现最终价
                spannableString.clear();
                spannableString.append("¥");
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The integer part is floor(finalPrice - couponAmount), so 19.9 with a coupon of 5
                // gives "14".
                integerPart = String.valueOf((int) Math.floor(goodsItem.finalPrice-goodsItem.couponAmount));
                // With integerPart "14", priceEnd is 3, so the integer spans cover [1,3).
                priceEnd = integerPart.length() + 1;
                spannableString.append(integerPart);
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(17)),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // decimalPart is kept from the original price. Because couponAmount is a whole
                // number, subtracting it leaves the decimals unchanged: 19.9 minus 5 is 14.9,
                // shown as "14" plus ".9".
                if (!TextUtils.isEmpty(decimalPart)){
                    int decimalEnd = decimalPart.length() + priceEnd;
                    spannableString.append(decimalPart);
                    spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(14)),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                priceView.setText(spannableString);
            }
        }
    }

}
