package app.goods;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.main.model.ProjectInfo;

/**
 * Parses a goods list response and passes either the built ProjectInfo list or an error message to
 * the callback.
 */
public class GoodsListObserver implements Observer {

    public final OptionsHolder host;
    public final OptionsHolder.Callback2 callback;

    public GoodsListObserver(OptionsHolder host, OptionsHolder.Callback2 callback, String str) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onError(Throwable th) {
        // Every reported error increments host.value, and that count is logged with the message.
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
            String info = responseBody.string();
            JSONObject jsonObject = new JSONObject(info);
            int code = jsonObject.getInt("code");
            // Only code 1 counts as success. Any other code goes to onError with the server's
            // "msg" text.
            if (code == 1) {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<ProjectInfo> listItem = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = data.getJSONObject(i);
                    ProjectInfo projectInfo = new ProjectInfo();
                    jsonObject1.optString("item_id");
                    projectInfo.name = jsonObject1.optString("title");
                    jsonObject1.optString("item_url");
                    projectInfo.license = jsonObject1.optString("pict_url");
                    projectInfo.author = jsonObject1.optString("coupon_share_url");
                    projectInfo.describe = jsonObject1.optString("url");
                    // A missing price defaults to "-1". A non-numeric value throws and reaches
                    // onError, so one bad item drops the whole list.
                    projectInfo.rating = Float.parseFloat(jsonObject1.optString("zk_final_price","-1"));
                    Float.parseFloat(jsonObject1.optString("reserve_price","-1"));
                    // coupon_amount must be a whole-number string. The default -1 is what the
                    // adapter reads as "no coupon".
                    projectInfo.count = Integer.parseInt(jsonObject1.optString("coupon_amount","-1"));
                    projectInfo.score = Float.parseFloat(jsonObject1.optString("coupon_start_fee","-1"));
                    listItem.add(projectInfo);
                }
                callback.onGoodsList(listItem);
            } else
                onError(new Throwable(jsonObject.optString("msg")));
        } catch (Exception e) {
            // JSON and number parse failures are reported through the callback instead of escaping
            // onNext.
            onError(e);
        }
    }
}
