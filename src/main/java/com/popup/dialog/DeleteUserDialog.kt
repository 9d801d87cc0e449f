/*
 * Builds a confirmation dialog at 80% of the screen width with no animations, reusing the shared
 * confirm layout with the revoke warning text. Tapping sure calls the listener and then dismisses;
 * tapping cancel only dismisses.
 */
package com.popup.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R
import com.viewkit.ext.click

/**
 * 撤销协议弹窗：提醒撤销后将退出应用。
 */
class DeleteUserDialog(activity: Activity) : BaseDialog(activity) {

    private var listen: OnClickListen? = null

    fun setSureListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun init() {
        findViewById<TextView>(R.id.settings_confirm_message).setText(R.string.settings_revoke_warning)
        findViewById<TextView>(R.id.settings_confirm_sure).click {
            // The listener runs before dismiss; if none is set, tapping sure only closes the
            // dialog.
            listen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.settings_confirm_cancel).click { dismiss() }
    }

    override fun getContentViewId(): Int = R.layout.settings_dialog_confirm

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnClickListen {
        fun onClickSure()
    }
}
