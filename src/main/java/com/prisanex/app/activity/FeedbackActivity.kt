/*
 * Feedback screen: the submit button trims the text field, rejects empty input with a toast, and
 * otherwise posts a FeedbackRequest through ApiClient(1)'s service inside a main-dispatcher
 * coroutine.
 */
package com.prisanex.app.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.utils.ToastUtils
import com.fh.wallpaper.hualing.R
import com.model.bean.FeedbackRequest
import com.network.api.ApiClient
import com.viewkit.ext.click
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 意见反馈：把输入的内容提交到服务端，成功后关闭。
 */
class FeedbackActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.settings_activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.settings_feedback_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.settings_feedback_submit).click {
            val text = findViewById<EditText>(R.id.settings_feedback_text).text.toString().trim()
            // Whitespace-only input trims to empty and is rejected here, before any network call.
            if (text.isEmpty()) {
                ToastUtils.showShort("请输入反馈内容")
                return@click
            }
            CoroutineScope(Dispatchers.Main).launch {
                // Any exception counts as failure, and so does any response code other than 200.
                // In both cases the screen stays open with the failure toast.
                val ok = try {
                    ApiClient(1).getService().feedback(FeedbackRequest(text)).getCode() == 200
                } catch (e: Exception) {
                    false
                }
                if (ok) {
                    ToastUtils.showShort("提交成功")
                    // finish() runs only on success, so after a failure the typed text stays in
                    // place for another try.
                    finish()
                } else {
                    ToastUtils.showShort("提交失败")
                }
            }
        }
    }

    override fun initData() {
    }
}
