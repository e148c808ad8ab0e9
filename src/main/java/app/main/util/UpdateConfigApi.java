package app.main.util;

import OooO0o0.OooO00o.OooO00o.OooO0O0.u516cu6b63;

import OooOO0.OooOOOO.u5e73u7b49;

import okhttp3.ResponseBody;

/**
 * The body comes back as a raw ResponseBody, so parsing the config is left to the caller.
 */
public interface UpdateConfigApi {

    // 获取更新配置
    @u5e73u7b49("app/scanner/updateConfig.json")
    u516cu6b63<ResponseBody> getUpdateConfig();

}
