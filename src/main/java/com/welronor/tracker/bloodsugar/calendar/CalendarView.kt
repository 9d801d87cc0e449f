/*
 * Month-grid calendar built from plain LinearLayouts: a header row of weekday names, then rows of
 * seven day cells starting on Sunday. shown holds [year, month] and selected holds [year, month,
 * day]. setInitDate and setSingleDate only set these arrays, so callers must then call init(),
 * which rebuilds every child view. lastMonth, nextMonth and today go through show(), which redraws
 * and notifies the pager listener. Tapping a day redraws and notifies the choose listener.
 */
package com.welronor.tracker.bloodsugar.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calendar.core.utils.DateUtils
import com.fh.wallpaper.hualing.R
import java.util.Calendar

/** One day of the grid: getSolar() is [year, month, day]. */
class DateBean(private val solar: IntArray) {
    fun getSolar(): IntArray = solar
}

/**
 * A month grid of days, weeks starting on Sunday, with one selected day.
 * Set the month and day, then init() draws it.
 */
class CalendarView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnSingleChooseListener {
        fun onSingleChoose(view: View, day: DateBean)
    }

    fun interface OnPagerChangeListener {
        /** date is [year, month] of the month now shown. */
        fun onPagerChanged(view: View, date: IntArray?)
    }

    private var shown = DateUtils.getCurrentDate().copyOf(2)
    private var selected = DateUtils.getCurrentDate()
    private var chooseListener: OnSingleChooseListener? = null
    private var pagerListener: OnPagerChangeListener? = null
    private val cellHeight = (40 * resources.displayMetrics.density).toInt()

    init {
        orientation = VERTICAL
    }

    /** The month shown, "y.M". */
    fun setInitDate(date: String): CalendarView {
        // Expects dot-separated integers. A non-numeric part throws NumberFormatException, and the
        // array gets one entry per part.
        shown = date.split(".").map { it.toInt() }.toIntArray()
        return this
    }

    /** The day selected, "y.M.d". */
    fun setSingleDate(date: String): CalendarView {
        selected = date.split(".").map { it.toInt() }.toIntArray()
        return this
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        chooseListener = listener
    }

    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerListener = listener
    }

    /**
     * Rolls over the year, for example from [2024, 1] to [2023, 12]. nextMonth mirrors this from
     * December to January.
     */
    fun lastMonth() = if (shown[1] == 1) show(shown[0] - 1, 12) else show(shown[0], shown[1] - 1)

    fun nextMonth() = if (shown[1] == 12) show(shown[0] + 1, 1) else show(shown[0], shown[1] + 1)

    /** Shows today's month with today selected. */
    fun today() {
        selected = DateUtils.getCurrentDate()
        show(selected[0], selected[1])
    }

    private fun show(year: Int, month: Int) {
        shown = intArrayOf(year, month)
        init()
        // A copy is handed out, so the listener can't change shown.
        pagerListener?.onPagerChanged(this, shown.copyOf())
    }

    /** Draws the weekday header and the days of the shown month. */
    fun init() {
        removeAllViews()
        val header = addRow()
        "日一二三四五六".forEach { header.addView(cell(it.toString())) }
        val c = Calendar.getInstance().apply { clear(); set(shown[0], shown[1] - 1, 1) }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so lead is the number of blank cells before day
        // 1. November 2023 starts on a Wednesday, which gives lead 3.
        val lead = c.get(Calendar.DAY_OF_WEEK) - 1
        val days = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        var row = header
        // Pads to whole weeks. For 2023.11, (3 + 30 + 6) / 7 * 7 = 35 cells in five rows, and the
        // last two cells are blank.
        for (i in 0 until (lead + days + 6) / 7 * 7) {
            if (i % 7 == 0) row = addRow()
            val day = i - lead + 1
            // Cells before the first day or after the last compute a day outside 1..days and stay
            // empty.
            if (day !in 1..days) {
                row.addView(cell(""))
                continue
            }
            val solar = intArrayOf(shown[0], shown[1], day)
            row.addView(cell("$day").apply {
                // The cell is highlighted only when year, month and day all match, so the selected
                // day isn't marked when another month is shown.
                if (solar.contentEquals(selected)) setBackgroundResource(R.color.sugar_day_selected)
                setOnClickListener {
                    selected = solar
                    // The whole grid is redrawn to move the highlight before the listener is told.
                    init()
                    chooseListener?.onSingleChoose(this@CalendarView, DateBean(solar))
                }
            })
        }
    }

    private fun addRow() = LinearLayout(context).also { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) }

    private fun cell(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        // Zero width with weight 1 splits each row into seven equal columns. cellHeight is 40dp
        // converted to pixels.
        layoutParams = LayoutParams(0, cellHeight, 1f)
    }
}
