/*
 * Asks the user to confirm deleting either all history (type 1, the default) or the current day's
 * blood sugar details (any other type), with an ad container shown in the dialog. Cancel dismisses
 * it. Confirm only calls the listener set through setOnSureListener and leaves closing the dialog
 * to that listener.
 */
package com.belredex.efmltzpax.kprzptx.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R
import com.viewkit.ext.click
import com.ads.loader.loadGGNative

/**
 * 删除提示窗
 */
class DeleteConfirmDialog(var mContext: Context, var type: Int = 1) : BaseDialog(mContext) {
    override fun init() {
        val adContainer = findViewById<FrameLayout>(R.id.qtlvv_njoh_kaqt_htmqu)
        // init casts mContext to Activity, so this dialog must be built with an Activity context.
        loadGGNative(mContext as Activity, adContainer, 1)
        // Only a type of exactly 1 selects the delete-everything wording, so for example type 0 or
        // 2 shows the single-day message.
        if (type == 1) findViewById<TextView>(R.id.vtvr_jzsngs_yhslj_dcqndm).text = "是否确定删除所有历史数据？"
        else findViewById<TextView>(R.id.vtvr_jzsngs_yhslj_dcqndm).text = "是否确定删除当日的血糖详情？"
        findViewById<TextView>(R.id.bleqw_hvgao_fptxkmn_egjhogq).click {
            dismiss()
        }
        findViewById<TextView>(R.id.cwt_swovkmh_myjml).click {
            onClickListener?.sure()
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
        return R.layout.infega_uafc
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnClickListener {
        fun sure()
    }
}
