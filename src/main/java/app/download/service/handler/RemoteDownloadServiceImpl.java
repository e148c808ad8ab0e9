package app.download.service.handler;
// TEMP-SHIM (issue 18)
public class RemoteDownloadServiceImpl extends DownloadServiceImpl {
    public RemoteDownloadServiceImpl() {
        super(false);
    }
    @Override
    public boolean isReady() {
        return false;
    }
}
