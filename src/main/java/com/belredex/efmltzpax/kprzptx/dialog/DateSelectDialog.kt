/*
 * Shows a date picker dialog with an ad container, a close icon and a confirm button. Confirming
 * reports the picked date to the listener registered through setOnSureListener and then dismisses
 * the dialog. If no listener is set by then, the picked date is discarded.
 */
package com.belredex.efmltzpax.kprzptx.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R
import com.viewkit.ext.click
import com.ads.loader.loadGGNative

/**
 * 日期选择
 */
class DateSelectDialog(var mContext: Context) : BaseDialog(mContext) {
    override fun init() {
        val adContainer = findViewById<FrameLayout>(R.id.obrv_dybl_bwkgjtu_vggx)
        // mContext must be an Activity, because it is cast before being passed to loadGGNative.
        loadGGNative(mContext as Activity, adContainer, 1)
        findViewById<ImageView>(R.id.ocsbu_tolnz_dfutrva_bglv).click {
            dismiss()
        }
        val picker = findViewById<DatePicker>(R.id.sugar_date_picker)
        findViewById<TextView>(R.id.sugar_date_sure).click {
            // DatePicker months are zero-based, so month + 1 reports January as 1 and December as
            // 12, while year and day pass through unchanged.
            onClickListener?.sure(picker.year, picker.month + 1, picker.dayOfMonth)
            dismiss()
        }
    }

    fun setOnSureListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    private var onClickListener: OnClickListener? = null

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.dsxhch_endbxjd
    }

    override fun setWidthScale(): Float {
        return 0.9f
    }

    interface OnClickListener {
        fun sure(year: Int, month: Int, day: Int)
    }
}
