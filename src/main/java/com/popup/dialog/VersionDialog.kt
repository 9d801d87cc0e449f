/*
 * New-version dialog: the title is formatted with version, the body is shown as given, and the
 * update button opens downloadUrl through an ACTION_VIEW intent. mustUpdate drives three choices
 * in init(): the dialog can't be cancelled, the later button is hidden, and the update button
 * leaves the dialog open.
 */
package com.popup.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.dialogkit.base.BaseDialog
import com.fh.wallpaper.hualing.R
import com.viewkit.ext.click

/**
 * 新版本弹窗。强制更新时没有关闭按钮，也不能取消。
 */
class VersionDialog(
    private val activity: Activity,
    private val version: String,
    private val body: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun init() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.settings_version_title).text =
            activity.getString(R.string.settings_version_title, version)
        findViewById<TextView>(R.id.settings_version_body).text = body
        findViewById<TextView>(R.id.settings_version_update).click {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // On a forced update the dialog stays up after the view intent is sent, so returning
            // to the app shows it again.
            if (!mustUpdate) dismiss()
        }
        val later = findViewById<TextView>(R.id.settings_version_later)
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        later.click { dismiss() }
    }

    override fun getContentViewId(): Int = R.layout.settings_dialog_version

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
