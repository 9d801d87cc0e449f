package com.calendar.core.utils

import java.util.Calendar

object DateUtils {

    /** [year, month 1-12, day] of today. */
    fun getCurrentDate(): IntArray = getCurrentDateTime().copyOf(3)

    /** [year, month 1-12, day, hour 0-23, minute] of now. */
    fun getCurrentDateTime(): IntArray {
        val c = Calendar.getInstance()
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
    }
}
