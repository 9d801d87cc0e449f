/*
 * Agreement dialog that turns two bracketed titles inside the start_agreement_text string into
 * links to WebLauncher pages, and reports the user's choice through AgreementCallBack. It can't be
 * cancelled, so it closes only through one of its two buttons. Each button dismisses first and
 * then calls its callback. showAgreementDialog just builds and shows it.
 */
package com.prisanex.home.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R
import com.prisanex.app.web.WebLauncher
import com.viewkit.ext.click

/**
 * 用户协议与隐私政策弹窗: not cancelable; 同意 calls onAgree, 不同意 calls onDelay.
 */
class AgreementDialog(private val activity: Activity, private val callBack: AgreementCallBack) :
    BaseDialog(activity) {

    override fun init() {
        setCancelable(false)
        val content = findViewById<TextView>(R.id.start_agreement_content)
        val text = SpannableString(activity.getString(R.string.start_agreement_text))
        link(text, "《用户协议》", "user_agreement", "用户协议")
        link(text, "《隐私政策》", "privacy_agreement", "隐私政策")
        content.text = text
        // LinkMovementMethod lets the ClickableSpans receive taps. Without it the text still
        // renders, but the links do nothing.
        content.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.start_agreement_agree).click {
            dismiss()
            callBack.onAgree()
        }
        findViewById<TextView>(R.id.start_agreement_disagree).click {
            dismiss()
            callBack.onDelay()
        }
    }

    /**
     * Marks the first occurrence of mark. The key goes to WebLauncher with the default type, so it
     * is read from PrefsUtils as a stored address rather than used as a URL.
     */
    private fun link(text: SpannableString, mark: String, key: String, title: String) {
        // Precondition: the string resource must contain mark, because start is passed to setSpan
        // as is.
        val start = text.indexOf(mark)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebLauncher.showWeb(activity, key, title)
            }
        }, start, start + mark.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun getContentViewId(): Int = R.layout.start_dialog_agreement

    override fun setWidthScale(): Float = 0.85f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {
        fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) {
            AgreementDialog(activity, callBack).show()
        }
    }
}
