/*
 * Two-step account unregister confirmation dialog. init() picks the message from type: 0 shows the
 * first-reminder string, and any other value shows the last one. The sure button calls the
 * listener set through setSurekListen and then dismisses, while cancel only dismisses.
 */
package com.popup.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R
import com.viewkit.ext.click

/**
 * 注销账号弹窗：type 0 为首次提醒，1 为最后确认。
 */
class UnRegisterDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {

    /**
     * Stays null until setSurekListen is called, and in that case sure just closes the dialog
     * without notifying anyone.
     */
    private var listen: OnClickListen? = null

    fun setSurekListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun init() {
        findViewById<TextView>(R.id.settings_confirm_message).setText(
            if (type == 0) R.string.settings_unregister_first else R.string.settings_unregister_last
        )
        findViewById<TextView>(R.id.settings_confirm_sure).click {
            // The listener runs before dismiss(), so it fires while the dialog is still showing.
            listen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.settings_confirm_cancel).click { dismiss() }
    }

    override fun getContentViewId(): Int = R.layout.settings_dialog_confirm

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnClickListen {
        fun onClickAgree()
    }
}
