package app.util

import android.content.Context

object ScreenUtils {
    /** The display height in pixels. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
