package net.api;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Goods search by name. The body is JSON {code, msg, data}; data is a list of items.
 */
public interface SearchApi {

    @GET("goods/search")
    Observable<ResponseBody> search(@Query("keyword") String keyword);

}
