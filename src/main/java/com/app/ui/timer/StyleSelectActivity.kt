/*
 * Builds one row per entry of CallActivity.STYLE_COLORS, each coloured like its call screen.
 * Choosing a row returns its number and closes the screen.
 */
package com.app.ui.timer

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import com.app.main.base.BaseActivity
import com.fh.wallpaper.hualing.R

/** Lists the call styles as plain previews; the current one (extra "style") is marked. Result 103, extra "selectStyle". */
class StyleSelectActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.timer_activity_select

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra marks style 1.
        val current = intent.getIntExtra("style", 1)
        val list = findViewById<LinearLayout>(R.id.timer_select_list)
        // Styles run from 1, so style - 1 indexes the colour array; a new colour adds a row.
        for (style in 1..CallActivity.STYLE_COLORS.size) {
            list.addTimerOption(getString(R.string.timer_style, style), style == current) {
                // The activity that opened this picker reads code 103 to tell this result from the
                // time picker's 102.
                setResult(103, Intent().putExtra("selectStyle", style))
                finish()
            }.apply {
                setBackgroundResource(CallActivity.STYLE_COLORS[style - 1])
                setTextColor(Color.WHITE)
            }
        }
    }

    override fun initData() {}
}
