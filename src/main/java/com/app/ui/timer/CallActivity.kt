/*
 * Runs once the countdown ends and shows a full-screen call. initView reads the style and texts
 * from the intent, and initData starts the vibration and ringtone the intent asks for. Both answer
 * and hang up just finish the screen. onDestroy is the one place that stops the repeating
 * vibration and the ringtone.
 */
package com.app.ui.timer

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.fh.wallpaper.hualing.R

/**
 * The incoming call shown when the countdown ends: background by style, caller name and second
 * line; vibrates and rings while shown if asked to.
 */
class CallActivity : BaseActivity() {
    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_SUBTITLE = "subtitle"
        const val EXTRA_STYLE = "style"
        const val EXTRA_VIBRATE = "vibrate"
        const val EXTRA_RING = "ring"

        /** Background colour of styles 1 to 3. */
        val STYLE_COLORS = intArrayOf(R.color.timer_style_1, R.color.timer_style_2, R.color.timer_style_3)
    }

    private var vibrator: Vibrator? = null
    private var ringtone: Ringtone? = null

    override fun setLayoutId(): Int = R.layout.timer_activity_call

    override fun initView(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The style must be 1 to 3: a missing extra gives 1, which is STYLE_COLORS[0], and 3 gives
        // timer_style_3.
        val style = intent.getIntExtra(EXTRA_STYLE, 1)
        findViewById<View>(R.id.timer_call_root).setBackgroundResource(STYLE_COLORS[style - 1])
        findViewById<TextView>(R.id.timer_call_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<TextView>(R.id.timer_call_subtitle).text = intent.getStringExtra(EXTRA_SUBTITLE)
        findViewById<TextView>(R.id.timer_call_answer).setOnClickListener { finish() }
        findViewById<TextView>(R.id.timer_call_hang_up).setOnClickListener { finish() }
    }

    override fun initData() {
        if (intent.getBooleanExtra(EXTRA_VIBRATE, false)) {
            vibrator = (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).also {
                @Suppress("DEPRECATION")
                it.vibrate(longArrayOf(0, 1000, 1000), 0)
            }
        }
        if (intent.getBooleanExtra(EXTRA_RING, false)) {
            ringtone = RingtoneManager.getRingtone(
                this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            )?.also { it.play() }
        }
    }

    override fun onDestroy() {
        // Needed because the vibration repeats indefinitely and the ringtone keeps playing after
        // the screen closes unless stopped here.
        vibrator?.cancel()
        ringtone?.stop()
        super.onDestroy()
    }
}
