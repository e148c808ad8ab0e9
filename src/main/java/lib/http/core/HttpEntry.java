package lib.http.core;

/**
 * 网络请求库的入口类，其包名用来在调用栈中区分库内和库外的代码
 */
public final class HttpEntry {
}
