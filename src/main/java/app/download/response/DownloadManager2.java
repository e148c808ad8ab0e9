package app.download.response;

import android.content.Context;

public class DownloadManager2 extends DownloadFacade {

    public static volatile DownloadManager2 instance = null;

    static {
        // 设置默认的独立进程的服务回调
        // This runs once, at class load, so the creator is registered before any instance exists.
        DownloadComponentManager.hostCallback = new DefaultServiceCreator();
    }

    public static DownloadManager2 getInstance(Context context) {

        // Double-checked locking; instance is volatile, so other threads see a fully built object.
        // Once it is set, later context arguments are ignored.
        if (instance == null) {
            synchronized (DownloadManager2 .class) {
                if (instance == null) {
                    //先获取 DownloadComponentManager 中的application context
                    DownloadComponentManager.initAppContext( context);
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    public DownloadManager2(){

    }

    public DownloadManager2(DownloadConfig downloadConfig){
        DownloadComponentManager.initComponents( downloadConfig);
    }
}
