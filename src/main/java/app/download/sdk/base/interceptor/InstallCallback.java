package app.download.sdk.base.interceptor;

/**
 * Goes on with the install.
 */
public interface InstallCallback {
    void proceed();
}
