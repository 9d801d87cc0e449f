/*
 * Prints what a cold launch shows instead of asserting anything, so it fails only when a lookup
 * such as the launch intent or a started class throws.
 */
package com.fh.wallpaper.hualing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Starts the app as its host would: the manifest's launcher intent under Robolectric, the main looper run
 * through the splash's delays, and at each step the screen's class and visible texts (and any dialog's).
 * Run alone: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity comes from the merged manifest; !! fails when there is no launcher
        // entry.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        var activity: Activity = Robolectric.buildActivity(cls, intent).setup().visible().get()
        // Four rounds: the first runs only tasks already due, and the next three each move the
        // fake clock 3 s, 9 s in all.
        for (step in 0..3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(if (step == 0) 0 else 3))
            // At most one started activity is taken per round, and it becomes the screen that is
            // printed.
            shadowOf(app).nextStartedActivity?.let { next ->
                activity = Robolectric.buildActivity(
                    Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
                ).setup().visible().get()
            }
            println("== ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
            println("   " + texts(activity.window.decorView).joinToString(" | "))
            // getShownDialogs keeps dismissed dialogs too, hence the isShowing filter.
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
                println("== dialog ${it.javaClass.name}")
                println("   " + texts(it.window!!.decorView).joinToString(" | "))
            }
        }
    }

    private fun texts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        !view.isShown -> emptyList()
        // A TextView, subclasses included, is not searched further, and blank text is dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
