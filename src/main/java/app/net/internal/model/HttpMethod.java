package app.net.internal.model;

/**
 * 请求方式，toString 即请求方法名
 */
public enum HttpMethod {
    GET, POST;
}
