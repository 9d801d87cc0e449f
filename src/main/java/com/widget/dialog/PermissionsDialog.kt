package com.widget.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R
import com.viewkit.ext.click

/**
 * Tells why storage access is needed ([textId]); 去设置 calls the listener's sure() and closes, 取消
 * closes. [type] names the calling screen and does not change the text.
 */
open class PermissionsDialog(
    activity: Activity,
    @Suppress("UNUSED_PARAMETER") type: Int,
    private val textId: Int = R.string.wallpaper_permissions_text
) : BaseDialog(activity) {

    private var listener: OnSelectQuitListener? = null

    override fun init() {
        findViewById<TextView>(R.id.wallpaper_dialog_text).setText(textId)
        findViewById<TextView>(R.id.wallpaper_dialog_cancel).click {
            dismiss()
        }
        findViewById<TextView>(R.id.wallpaper_dialog_sure).click {
            listener?.sure()
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun getContentViewId(): Int {
        return R.layout.wallpaper_dialog_storage
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    fun interface OnSelectQuitListener {
        fun sure()
    }
}
