package net.api;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Goods look-up by barcode. The body is JSON {code, msg, data}; data holds the goods.
 */
public interface BarcodeApi {

    @GET("barcode/query")
    Observable<ResponseBody> query(@Query("barcode") String barcode);

}
