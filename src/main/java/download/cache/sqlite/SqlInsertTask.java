/*
 * Runnable that inserts one DownloadInfo through the owner's shared insert statement; any error is
 * printed and dropped, never reaching the thread that runs it.
 */
package download.cache.sqlite;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class SqlInsertTask implements Runnable {

    public final SqlDownloadCache owner;
    public final DownloadInfo info;

    public SqlInsertTask(SqlDownloadCache owner, DownloadInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            owner.insertInternal(info, owner.downloaderTable.getInsertStatement());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
