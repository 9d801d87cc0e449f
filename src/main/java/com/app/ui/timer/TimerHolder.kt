/*
 * Counts down one second at a time on the main looper. A Start event cancels any pending tick and
 * counts from its seconds. Each tick sets timerState, refreshes the ongoing notification, posts a
 * Running state and schedules the next tick. At zero it marks the end, posts Finish and opens
 * CallActivity with the settings of the latest Start. Pause and Idle cancel pending ticks.
 * Registration happens in init, so no event arrives until something first touches this object.
 */
package com.app.ui.timer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.appcore.notify.NotificationHelper
import com.fh.wallpaper.hualing.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Runs the countdown of the timed call. Registers with EventBus the first time it is used.
 */
object TimerHolder {
    /**
     * Each tick reuses this id, so the notification updates in place.
     */
    const val NOTIFICATION_ID = 9999
    private const val CHANNEL_ID = "timer_countdown"

    /**
     * Read and written on the main thread, by the EventBus handlers and the ticks.
     */
    var timerState: TimerState = TimerState.Idle
    var timerSeconds = 0
    /**
     * Set at the end and never cleared here.
     */
    var timerEnd = false

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so finish can still read the call's texts and options after the countdown has run.
     */
    private var lastStart: TimerState.Start? = null

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStart(event: TimerState.Start) {
        // Clears every pending tick, so a second Start restarts the count instead of running two
        // at once.
        handler.removeCallbacksAndMessages(null)
        lastStart = event
        tick(event.seconds)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPause(event: TimerState.Pause) {
        handler.removeCallbacksAndMessages(null)
        // Stores the tick from the event, not the running count. Resuming takes a new Start.
        timerState = TimerState.Paused(event.tick)
    }

    /** Stops the ticking and the notification; the state stays as it is. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIdle(event: TimerState.Idle) {
        handler.removeCallbacksAndMessages(null)
        hideNotification(NOTIFICATION_ID)
    }

    fun hideNotification(id: Int) {
        manager().cancel(id)
    }

    /**
     * Start(3) posts Running(3) at once, Running(2) after 1 s and Running(1) after 2 s, then
     * finishes at 3 s. A start of 0 or less finishes immediately.
     */
    private fun tick(seconds: Int) {
        if (seconds <= 0) {
            finish()
            return
        }
        val state = TimerState.Running(seconds)
        timerState = state
        showNotification(seconds)
        EventBus.getDefault().post(state)
        handler.postDelayed({ tick(seconds - 1) }, 1000)
    }

    private fun finish() {
        timerEnd = true
        timerState = TimerState.Finished
        hideNotification(NOTIFICATION_ID)
        EventBus.getDefault().post(TimerState.Finish)
        // Without an earlier Start the countdown ends with no call screen.
        val start = lastStart ?: return
        val context = NotificationHelper.CONTEXT
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
        // firstOption becomes vibrate and secondOption becomes ring.
        context.startActivity(
            Intent(context, CallActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CallActivity.EXTRA_TITLE, start.title)
                .putExtra(CallActivity.EXTRA_SUBTITLE, start.subtitle)
                .putExtra(CallActivity.EXTRA_STYLE, start.style)
                .putExtra(CallActivity.EXTRA_VIBRATE, start.firstOption)
                .putExtra(CallActivity.EXTRA_RING, start.secondOption)
        )
    }

    private fun showNotification(seconds: Int) {
        val context = NotificationHelper.CONTEXT
        val manager = manager()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every tick. Creating a channel that already exists changes nothing, so this
            // is harmless.
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.timer_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle(context.getString(R.string.timer_channel))
            .setContentText(context.getString(R.string.timer_seconds_left, seconds))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    private fun manager() =
        NotificationHelper.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
