/*
 * Robolectric tests of the delayed incoming-call timer opened from MainActivity. setUp resets the
 * shared TimerHolder state, opens the timer tab and keeps the TimerFragment root for lookups. pick
 * runs a selection activity by hand and feeds its result back, input fills and confirms an
 * InputDialog, and notification reads notification 9999. Time only moves through idle(), which
 * advances the main looper by whole seconds, so countdown steps are exact.
 */
package com.app.ui.timer

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.main.MainActivity
import com.fh.wallpaper.hualing.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var root: View
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // TimerHolder state persists across tests in one process, so it is reset before the
        // activity is built.
        EventBus.getDefault().post(TimerState.Idle)
        TimerHolder.timerState = TimerState.Idle
        TimerHolder.timerEnd = false
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Switches to the timer tab. idle(0) then runs the pending fragment work so the
        // TimerFragment view exists.
        controller.get().findViewById<View>(R.id.tygp_lxlsrf_cxncc_dnkm).performClick()
        idle(0)
        root = controller.get().supportFragmentManager.fragments.first { it is TimerFragment }.requireView()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().post(TimerState.Idle)
        // Posting Idle again leaves the shared state idle for the next test before the activity is
        // torn down.
        controller.pause().stop().destroy()
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun tap(id: Int) {
        root.findViewById<View>(id).performClick()
        idle(0)
    }

    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Opens a picker from [id], chooses [row] and hands its result back to the app. */
    private fun <T : Activity> pick(id: Int, cls: Class<T>, row: Int): T {
        tap(id)
        // Robolectric only records started activities, so the picker is built from the recorded
        // intent and its result is delivered back through receiveResult.
        val started = shadowOf(controller.get()).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(cls, started.intent).setup().get()
        picker.findViewById<LinearLayout>(R.id.timer_select_list).getChildAt(row).performClick()
        assertTrue(picker.isFinishing)
        shadowOf(controller.get()).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle(0)
        return picker
    }

    private fun input(id: Int, content: String): InputDialog {
        tap(id)
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        dialog.findViewById<EditText>(R.id.timer_input_text).setText(content)
        dialog.findViewById<View>(R.id.timer_input_sure).performClick()
        return dialog
    }

    private fun notification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(9999)

    @Test
    fun choosesDelayStyleAndCallerText() {
        val times = pick(R.id.rl_time, TimeSelectActivity::class.java, 1)
        // The picker was built before the choice, so row 0 still carries the current marker for
        // 5s, while the screen now shows row 1's value.
        assertEquals("5s后（当前）", (times.findViewById<LinearLayout>(R.id.timer_select_list).getChildAt(0) as TextView).text)
        assertEquals("10s后", text(R.id.tv_time))
        pick(R.id.rl_style, StyleSelectActivity::class.java, 1)
        assertEquals("来电样式2", text(R.id.tv_style))

        // A single space is rejected: the dialog toasts and stays open, so the same dialog is
        // refilled and confirmed.
        val empty = input(R.id.rl_title, " ")
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isShowing)
        empty.findViewById<EditText>(R.id.timer_input_text).setText("妈妈")
        empty.findViewById<View>(R.id.timer_input_sure).performClick()
        assertFalse(empty.isShowing)
        assertEquals("妈妈", text(R.id.tv_title))
        input(R.id.rl_subtitle, "138 0000 0000")
        assertEquals("138 0000 0000", text(R.id.tv_subtitle))
    }

    @Test
    fun countdownEndsInCallScreen() {
        pick(R.id.rl_style, StyleSelectActivity::class.java, 1)
        input(R.id.rl_title, "妈妈")
        input(R.id.rl_subtitle, "138 0000 0000")
        root.findViewById<CheckBox>(R.id.cb_first_option).isChecked = true
        tap(R.id.tv_start)
        // No time is picked, so the countdown starts at 5. After 2 seconds the text reads 3, and
        // at 5 the notification is gone and the state is Finished.
        assertEquals("5秒后来电", notification().extras.getCharSequence("android.text").toString())
        idle(2)
        assertEquals("3秒后来电", notification().extras.getCharSequence("android.text").toString())
        idle(3)
        assertNull(notification())
        assertEquals(TimerState.Finished, TimerHolder.timerState)

        val intent = shadowOf(app).nextStartedActivity
        // The call screen is started through the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK, and is rebuilt here from that intent.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val call = Robolectric.buildActivity(CallActivity::class.java, intent).setup()
        val screen = call.get()
        assertEquals("妈妈", screen.findViewById<TextView>(R.id.timer_call_title).text)
        assertEquals("138 0000 0000", screen.findViewById<TextView>(R.id.timer_call_subtitle).text)
        assertEquals(screen.getColor(R.color.timer_style_2),
            (screen.findViewById<View>(R.id.timer_call_root).background as ColorDrawable).color)
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertTrue(vibrator.isVibrating)
        screen.findViewById<View>(R.id.timer_call_hang_up).performClick()
        assertTrue(screen.isFinishing)
        call.pause().stop().destroy()
        // Vibration starts with the call screen and has stopped once it is destroyed.
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun startWhileRunningPausesAndResumes() {
        tap(R.id.tv_start)
        idle(2)
        // Running carries the seconds left: 5 minus 2 is 3.
        assertEquals(TimerState.Running(3), TimerHolder.timerState)
        tap(R.id.tv_start)
        idle(3)
        // The second tap pauses at 3. Three idle seconds neither tick it down nor bring back the
        // notification.
        assertEquals(TimerState.Paused(3), TimerHolder.timerState)
        assertNull(notification())
        // The third tap resumes from 3 and posts the notification again. One more second gives
        // Running(2).
        tap(R.id.tv_start)
        assertEquals(TimerState.Running(3), TimerHolder.timerState)
        assertEquals("3秒后来电", notification().extras.getCharSequence("android.text").toString())
        idle(1)
        assertEquals(TimerState.Running(2), TimerHolder.timerState)
    }
}
