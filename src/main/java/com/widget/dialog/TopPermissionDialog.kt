package com.widget.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.view.Gravity
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R

/**
 * A banner at the top of the screen telling what storage is asked for, shown while the system
 * prompt is up. [type] names the calling screen and does not change the text.
 */
class TopPermissionDialog(activity: Activity, @Suppress("UNUSED_PARAMETER") type: Int) : BaseDialog(activity) {

    override fun init() {
        window?.setGravity(Gravity.TOP)
    }

    override fun getContentViewId(): Int {
        return R.layout.wallpaper_dialog_top
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
}
