package com.common.utils

import android.os.SystemClock
import android.view.View

/** Click listeners that drop a repeat tap on the same view within a short interval. */
object ClickUtils {

    fun doubleClick(view: View, e: OnEvent) = guard(view, e, 1000L)

    /** Shorter interval, for arrows tapped in quick steps. */
    fun doubleClick2(view: View, e: OnEvent) = guard(view, e, 300L)

    private fun guard(view: View, e: OnEvent, interval: Long) {
        var last = -interval
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= interval) {
                last = now
                e.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
