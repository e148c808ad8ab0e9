/*
 * Holds the column names of the download database, grouped by table: downloads, chunks and
 * segments. Each table has a where array that names only _id.
 */
package sdk.download.library.downloader.core.constants;

/**
 * The columns of the download database, in the order DownloadInfo and DownloadChunk bind them.
 */
public class DownloadColumns {
    /**
     * Keep this order. Values are bound by position, so inserting or moving a name shifts every
     * later column.
     */
    public static final String[] DOWNLOADER_COLUMNS = {"_id", "url", "savePath", "tempPath", "name", "chunkCount",
            "status", "curBytes", "totalBytes", "eTag", "onlyWifi", "force", "retryCount", "extra", "mimeType", "title",
            "notificationEnable", "notificationVisibility", "isFirstDownload", "isFirstSuccess", "needHttpsToHttpRetry",
            "downloadTime", "packageName", "md5", "retryDelay", "curRetryTime", "retryDelayStatus",
            "defaultHttpServiceBackUp", "chunkRunnableReuse", "retryDelayTimeArray", "chunkDowngradeRetry",
            "backUpUrlsStr", "backUpUrlRetryCount", "realDownloadTime", "retryScheduleMinutes", "independentProcess",
            "auxiliaryJsonobjectString", "iconUrl", "appVersionCode", "taskId"};
    public static final String[] DOWNLOADER_WHERE = {"_id"};
    public static final String[] CHUNK_COLUMNS = {"_id", "chunkIndex", "startOffset", "curOffset", "endOffset",
            "chunkContentLen", "hostChunkIndex"};
    public static final String[] CHUNK_WHERE = {"_id"};
    public static final String[] SEGMENT_COLUMNS = {"_id", "info"};
    public static final String[] SEGMENT_WHERE = {"_id"};
}
