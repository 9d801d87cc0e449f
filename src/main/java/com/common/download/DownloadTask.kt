package com.common.download

/**
 * One photo download; [percent] (0 to 100) rises while the file is written.
 */
class DownloadTask(val url: String) {
    @Volatile
    var percent: Float = 0f
}
