package app.scan.res;

/**
 * 解码结果回调
 */
public interface ResultCallback {
}
