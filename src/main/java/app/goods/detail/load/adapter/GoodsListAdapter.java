package app.goods.detail.load.adapter;

import com.bumptech.glide.Glide;

import app.main.model.ProjectInfo;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.widget.YLCircleImageView;

/**
 * Shows ProjectInfo items as goods cards with an image, a title, and either a single price or a
 * coupon with original and final prices.
 */
public class GoodsListAdapter extends BaseListAdapter<ProjectInfo> {
    public GoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder();
    }

    public class GoodsViewHolder extends BaseHolder {
        public GoodsViewHolder() {
            super(R.layout.item_tbk_goods);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindItem(int position) {
            View localViewGroup = itemView;
            YLCircleImageView imageView = localViewGroup.findViewById(R.id.iv_good_pic_item);
            LinearLayout linearLayout = localViewGroup.findViewById(R.id.ll_quan_item);
            TextView textView1 = localViewGroup.findViewById(R.id.tv_goods_price1_item);
            TextView textView2 = localViewGroup.findViewById(R.id.tv_goods_price2_item);
            TextView textView3 = localViewGroup.findViewById(R.id.tv_goods_title_item);
            TextView textView4 = localViewGroup.findViewById(R.id.tv_quan_item);
            //缺少必需的视图时抛出异常
            int missingId = imageView == null ? R.id.iv_good_pic_item
                    : linearLayout == null ? R.id.ll_quan_item
                    : textView1 == null ? R.id.tv_goods_price1_item
                    : textView2 == null ? R.id.tv_goods_price2_item
                    : textView3 == null ? R.id.tv_goods_title_item
                    : textView4 == null ? R.id.tv_quan_item
                    : 0;
            // Fail fast, naming the layout resource, when any view bound below is absent.
            if (missingId != 0) {
                String resourceName = localViewGroup.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            ConstraintLayout localConstraintLayout = (ConstraintLayout) localViewGroup;
            ProjectInfo projectInfo = GoodsListAdapter.this.items.get(position);
            // license carries the picture URL parsed from pict_url.
            Glide.with(GoodsListAdapter.this.context).asDrawable().load(projectInfo.license).into(imageView);
            // The layout below depends on count, where -1 means no coupon, and on whether rating
            // reaches score. A NaN rating also falls to the plain layout.
            textView3.setText(projectInfo.name);
            //判断是否有优惠券
            if (projectInfo.count == -1 || !(projectInfo.rating >= projectInfo.score)) {
                //没有优惠券
                linearLayout.setVisibility(View.GONE);
                // Without a coupon, only the final price is shown, in the larger orange style.
                textView2.setVisibility(View.GONE);
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append("¥");
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The price is split into "¥", an integer part and a decimal part, each with its
                // own size span. For rating 19.9 the spans cover "¥" [0,1), "19" [1,3) and ".9"
                // [3,5).
                String integerPart = String.valueOf((int) Math.floor(projectInfo.rating));
                int priceEnd = integerPart.length() + 1;
                spannableString.append(integerPart);
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(17)),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                String decimalPart = "";
                // The decimal part is appended only for non-whole prices, so 20.0 shows as "¥20".
                if (projectInfo.rating != Math.floor(projectInfo.rating)){
                    // This takes everything from the "." in the float's string form, so 19.9 gives
                    // ".9".
                    decimalPart = String.valueOf(projectInfo.rating).substring(String.valueOf(projectInfo.rating).indexOf("."));
                    int decimalEnd = decimalPart.length() + priceEnd;
                    spannableString.append(decimalPart);
                    spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(14)),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView1.setText(spannableString);
            } else {
                //有优惠券
                linearLayout.setVisibility(View.VISIBLE);
                // The coupon amount is shown in whole yuan, so 5 gives "5元".
                textView4.setText((int) Math.floor(projectInfo.count) + "元");
                textView2.setVisibility(View.VISIBLE);
                //展现中间价
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append("¥");
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(10)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                String integerPart = String.valueOf((int) Math.floor(projectInfo.rating));
                int priceEnd = integerPart.length() + 1;
                spannableString.append(integerPart);
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(15)),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                String decimalPart = "";
                if (projectInfo.rating != Math.floor(projectInfo.rating)){
                    decimalPart = String.valueOf(projectInfo.rating).substring(String.valueOf(projectInfo.rating).indexOf("."));
                    int decimalEnd = decimalPart.length() + priceEnd;
                    spannableString.append(decimalPart);
                    spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(12)),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView2.setText(spannableString);
                // The strike-through marks the grey price as the price before the coupon.
                textView2.getPaint().setFlags(textView2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                //展现最终价
                spannableString.clear();
                spannableString.append("¥");
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The integer part is floor(rating - count), so 19.9 with a coupon of 5 gives
                // "14".
                integerPart = String.valueOf((int) Math.floor(projectInfo.rating-projectInfo.count));
                priceEnd = integerPart.length() + 1;
                spannableString.append(integerPart);
                spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(17)),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),1,priceEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // decimalPart is non-empty only when the grey price had a fraction. In the 19.9
                // example it appends ".9", giving "¥14.9".
                if (!TextUtils.isEmpty(decimalPart)){
                    int decimalEnd = decimalPart.length() + priceEnd;
                    spannableString.append(decimalPart);
                    spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(14)),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F74A06")),priceEnd,decimalEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView1.setText(spannableString);
            }
        }
    }

}
