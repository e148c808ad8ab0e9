package app.image.core;

/**
 * ImageRequest wraps every callback, so in MAIN mode both methods run on the main thread.
 */
public interface ImageCallback<T> {

    void onSuccess(Result<T> result);

    /**
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     * @param cause     异常信息
     */
    void onFailure(int errorCode, String errorMsg, Throwable cause);

}
