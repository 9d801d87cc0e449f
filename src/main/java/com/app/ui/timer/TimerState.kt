package com.app.ui.timer

/**
 * The states [TimerHolder.timerState] holds. The nested event classes ([Start], [Pause],
 * [Finish]) are posted to EventBus but are not states.
 */
sealed class TimerState {
    object Idle : TimerState()
    data class Running(val tick: Int) : TimerState()
    data class Paused(val tick: Int) : TimerState()
    object Finished : TimerState()

    /** Counts down from [seconds]; the call at zero uses the rest. */
    data class Start(
        val seconds: Int,
        val title: String,
        val subtitle: String,
        val firstOption: Boolean,
        val secondOption: Boolean,
        val style: Int
    )

    /** Stops the countdown at [tick]. */
    data class Pause(
        val tick: Int,
        val title: String,
        val subtitle: String,
        val firstOption: Boolean,
        val secondOption: Boolean,
        val style: Int
    )

    object Finish
}
