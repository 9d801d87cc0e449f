package com.common.download

import android.os.Environment
import com.appcore.notify.NotificationHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object PhotoDownloadUtils {

    /** True once the photo for [url] has been saved completely. */
    fun checkPhotoDownload(url: String): Boolean {
        return File(getPhotoSavePath(url)).exists()
    }

    /** The file in the app's pictures dir for [url]: its hash plus the url's extension (jpg if none). */
    fun getPhotoSavePath(url: String): String {
        val context = NotificationHelper.CONTEXT
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "jpg")
        return File(dir, Integer.toHexString(url.hashCode()) + "." + ext).path
    }

    /**
     * Downloads [url] on a worker thread into [getPhotoSavePath]. The bytes go to a ".part" file
     * that is renamed when complete and deleted on error, so a saved file is always whole.
     */
    fun downloadPhotoUrl(url: String, listener: DownloadListener) {
        val file = File(getPhotoSavePath(url))
        if (file.exists()) {
            listener.onAlreadyDownload()
            return
        }
        val task = DownloadTask(url)
        listener.onPrepare(task)
        Thread {
            val part = File(file.path + ".part")
            var connection: HttpURLConnection? = null
            try {
                connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT
                connection.readTimeout = TIMEOUT
                val code = connection.responseCode
                if (code != HttpURLConnection.HTTP_OK) {
                    listener.onError(task, code)
                    return@Thread
                }
                listener.onStart(task)
                val total = connection.contentLengthLong
                file.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    FileOutputStream(part).use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // Reported only when the whole percent changes, not for every chunk.
                            if (total > 0 && (done * 100 / total).toFloat() > task.percent) {
                                task.percent = (done * 100 / total).toFloat()
                                listener.onDownloading(task)
                            }
                        }
                    }
                }
                if (!part.renameTo(file)) throw IOException("Cannot save $file")
                task.percent = 100f
                listener.onCompleted(task)
            } catch (e: Exception) {
                part.delete()
                listener.onError(task, -1)
            } finally {
                connection?.disconnect()
            }
        }.start()
    }

    private const val TIMEOUT = 15000
}
