package com.app.ui.timer

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.fh.wallpaper.hualing.R

/** Lists the delays; the current one (extra "time") is marked. Result 102, extra "selectTime". */
class TimeSelectActivity : BaseActivity() {
    private val delays = intArrayOf(5, 10, 30, 60, 120, 300)

    override fun setLayoutId(): Int = R.layout.timer_activity_select

    override fun initView(savedInstanceState: Bundle?) {
        val current = intent.getIntExtra("time", 5)
        val list = findViewById<LinearLayout>(R.id.timer_select_list)
        for (seconds in delays) {
            list.addTimerOption(getString(R.string.timer_delay, seconds), seconds == current) {
                setResult(102, Intent().putExtra("selectTime", seconds))
                finish()
            }
        }
    }

    override fun initData() {}
}

/** Adds one choice row to a picker list, marked if it is the current one. */
internal fun LinearLayout.addTimerOption(text: String, current: Boolean, onChoose: () -> Unit): TextView {
    val row = TextView(context)
    row.text = if (current) context.getString(R.string.timer_current, text) else text
    row.textSize = 18f
    val pad = (16 * resources.displayMetrics.density).toInt()
    row.setPadding(pad, pad, pad, pad)
    row.setOnClickListener { onChoose() }
    addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    return row
}
