/*
 * Shows a one-button confirmation dialog with an ad container. The button calls the listener set
 * through setOnSureListener and does not dismiss the dialog, so the listener has to close it if
 * needed. Without a listener, tapping the button does nothing.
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
 * 确认弹窗
 */
class SingleConfirmDialog(var mContext: Context) : BaseDialog(mContext) {
    override fun init() {
        val adContainer = findViewById<FrameLayout>(R.id.gsz_wnqznnb_ebktq_vsgi)
        // The cast requires mContext to be an Activity, and any other Context type throws
        // ClassCastException when init runs.
        loadGGNative(mContext as Activity, adContainer, 1)
        findViewById<TextView>(R.id.vta_gkevl_oypmrtd).click {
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
        return R.layout.hbhsq_cwertqq
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnClickListener {
        fun sure()
    }
}
