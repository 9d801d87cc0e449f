package com.belredex.efmltzpax.kprzptx.store

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View
import com.common.utils.ToastUtils

object ScreenshotUtils {

    /** Draws the laid-out view into a bitmap of its size. */
    fun createBitmapByView(activity: Activity, view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Writes the bitmap as a PNG into the shared pictures collection and toasts the outcome. */
    fun saveBitmapToAlbum(activity: Activity, bitmap: Bitmap) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "sugar_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val saved = try {
            val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            uri != null && activity.contentResolver.openOutputStream(uri)
                ?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } == true
        } catch (e: Exception) {
            false
        }
        ToastUtils.showShort(if (saved) "保存成功" else "保存失败")
    }
}
