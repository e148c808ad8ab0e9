package app.download.adapter;

import android.text.TextUtils;

import app.download.sdk.core.downloader.listener.JsonStatusCallback;
import app.download.sdk.downloader.core.ipc.JsonStatusService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 回调包装器 - 将 JsonStatusCallback 适配为 JsonStatusService
 *
 * 对外接口 (JsonStatusService)：
 *   - handleJson(String) → 接收字符串，解析为 JSONObject
 *   - getIds() → 返回ID数组
 *   - getName() → 返回回调名称
 *
 * 内部接口 (JsonStatusCallback)：
 *   - dispatch(JSONObject) → 分发事件
 *   - getRanges() → ID数组
 *   - getLabel() → 名称
 *
 * 职责：
 *   1. 将字符串 JSON 解析为 JSONObject
 *   2. 将对外接口调用转发到内部回调
 */
public final class JsonCallbackWrapper extends JsonStatusService.Stub {
    /**
     * Wraps a local callback so it can be handed out as a remote service; calls arrive as strings
     * and are forwarded to the delegate.
     */
    public final JsonStatusCallback delegate;

    public JsonCallbackWrapper(JsonStatusCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * 处理 JSON 消息（对外接口方法）
     * 将字符串参数解析为 JSONObject 后分发，空字符串直接忽略
     *
     * @param message JSON 字符串
     */
    @Override
    public void handleJson(String message) {
        // Null or empty messages return without reaching the delegate.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            // 委托给内部回调分发
            delegate.dispatch(jsonObject);
        } catch (JSONException e) {
            // Malformed JSON is logged and dropped, so the delegate only ever sees parsed objects.
            e.printStackTrace();
        }
    }

    /**
     * 获取ID数组（对外接口方法）
     * 内部回调为空时返回 null
     */
    @Override
    public int[] getIds() {
        // instanceof is false for a null delegate, so this returns null instead of throwing.
        if (delegate instanceof JsonStatusCallback) {
            return ((JsonStatusCallback) delegate).getRanges();
        }
        return null;
    }

    /**
     * 获取回调名称（对外接口方法）
     */
    @Override
    public String getName() {
        return delegate.getLabel();
    }
}
