// Stand-in for AndroidAutoSize (me.jessyan.autosize.utils.LogUtils): debug logging.
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {
    fun d(message: String) {
        Log.d("AndroidAutoSize", message)
    }
}
