package com.common.download

/**
 * Download callbacks. All but onAlreadyDownload and onPrepare arrive on the worker thread.
 */
interface DownloadListener {
    fun onAlreadyDownload()
    fun onPrepare(downloadTask: DownloadTask?)
    fun onStart(downloadTask: DownloadTask?)
    fun onDownloading(downloadTask: DownloadTask?)
    fun onPause(downloadTask: DownloadTask?)
    fun onCancel(downloadTask: DownloadTask?)
    fun onCompleted(downloadTask: DownloadTask?)

    /** [errorCode] is the HTTP status, or -1 when the connection or the file failed. */
    fun onError(downloadTask: DownloadTask?, errorCode: Int)
}
