package app.download.service.handler;
// TEMP-SHIM (issue 18)
public class DefaultServiceHost extends DownloadServiceProxy {
}
