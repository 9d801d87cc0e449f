/*
 * A dialog whose hint depends on type: 0 asks for the caller name, and any other value asks for
 * the second line. On confirm the text is trimmed. Empty text keeps the dialog open with a toast;
 * otherwise the listener gets the text and the dialog closes.
 */
package com.app.ui.timer

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.common.utils.ToastUtils
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R

/**
 * Edits the caller name (type 0) or the second line (type 1). Empty text is refused with a toast.
 */
class InputDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {
    /**
     * May stay null; confirming then only dismisses.
     */
    private var listener: Linstener? = null

    override fun init() {
        val input = findViewById<EditText>(R.id.timer_input_text)
        input.setHint(if (type == 0) R.string.timer_input_title else R.string.timer_input_subtitle)
        findViewById<TextView>(R.id.timer_input_sure).setOnClickListener {
            // Trimmed first, so "   " counts as empty and is refused.
            val content = input.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showShort(context.getString(R.string.timer_input_empty))
                return@setOnClickListener
            }
            // The listener runs before dismiss, with the trimmed text.
            listener?.onSure(content)
            dismiss()
        }
    }

    fun setSureListener(listener: Linstener) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.timer_dialog_input

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface Linstener {
        fun onSure(content: String)
    }
}
