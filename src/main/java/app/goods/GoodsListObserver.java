/*
 * Turns a goods list response into GoodsItem objects for a callback. onNext reads the body as
 * JSON, and when code is 1 it maps each data entry and passes the list to callback.onGoodsList.
 * Any other code, and any exception, goes to onError, which counts the failure on host.value, logs
 * it and passes the message to callback.onObserverError.
 */
package app.goods;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.main.model.GoodsItem;

/**
 * Parses a goods list response and passes either the built GoodsItem list or an error message to
 * the callback.
 */
public class GoodsListObserver implements Observer {

    public final OptionsHolder host;
    public final OptionsHolder.GoodsListCallback callback;

    public GoodsListObserver(OptionsHolder host, OptionsHolder.GoodsListCallback callback, String keyword) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onError(Throwable th) {
        // Runs for stream errors and also for failures raised inside onNext, so each rejected or
        // unparsable response adds one to host.value.
        host.value ++;
        LogUtils.e(th.toString(), host.value);
        callback.onObserverError(th.toString());
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object o) {
        ResponseBody responseBody = (ResponseBody) o;
        try {
            JSONObject jsonObject = new JSONObject(responseBody.string());
            int code = jsonObject.getInt("code");
            if (code == 1) {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<GoodsItem> listItem = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject itemJson = data.getJSONObject(i);
                    GoodsItem goodsItem = new GoodsItem();
                    itemJson.optString("item_id");
                    goodsItem.name = itemJson.optString("title");
                    itemJson.optString("item_url");
                    goodsItem.pictUrl = itemJson.optString("pict_url");
                    goodsItem.couponUrl = itemJson.optString("coupon_share_url");
                    goodsItem.url = itemJson.optString("url");
                    // A missing price field defaults to "-1", giving -1, but a present non-numeric
                    // value throws and drops the whole list through onError.
                    goodsItem.finalPrice = Float.parseFloat(itemJson.optString("zk_final_price","-1"));
                    Float.parseFloat(itemJson.optString("reserve_price","-1"));
                    // parseInt takes only whole numbers, so a value such as "5.00" fails the whole
                    // response; -1 marks no coupon for the adapter.
                    goodsItem.couponAmount = Integer.parseInt(itemJson.optString("coupon_amount","-1"));
                    goodsItem.couponStartFee = Float.parseFloat(itemJson.optString("coupon_start_fee","-1"));
                    listItem.add(goodsItem);
                }
                // An empty data array still reaches onGoodsList, as an empty list.
                callback.onGoodsList(listItem);
            } else
                onError(new Throwable(jsonObject.optString("msg")));
        } catch (Exception e) {
            onError(e);
        }
    }
}
