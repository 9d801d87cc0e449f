package com.common.utils

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Screens draw under a transparent status bar; these keep their top bars clear of it. */
object StatusBarUtils {

    /** Makes the status bar transparent and adds its height to [view]'s top padding (and fixed height). */
    fun setPaddingSmart(activity: Activity, view: View) {
        ImmersionBar.with(activity).init()
        val barHeight = ImmersionBar.getStatusBarHeight(activity)
        view.layoutParams?.let { if (it.height > 0) it.height += barHeight }
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }

    /** Dark status-bar icons when [dark] is true, light ones otherwise. */
    fun darkMode(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
