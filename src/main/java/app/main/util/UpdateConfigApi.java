/*
 * Retrofit endpoint that returns the raw update-config JSON body through an RxJava Observable.
 */
package app.main.util;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

import okhttp3.ResponseBody;

public interface UpdateConfigApi {

    // 获取更新配置
    @GET("app/scanner/updateConfig.json")
    Observable<ResponseBody> getUpdateConfig();

}
