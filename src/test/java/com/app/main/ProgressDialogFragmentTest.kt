/*
 * Shows ProgressDialogFragment twice on one activity and reads each instance's message TextView.
 * The fragment is found by tag after the main looper idles, so its transaction has committed.
 */
package com.app.main

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fh.wallpaper.hualing.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressDialogFragmentTest {

    @Test
    fun showsGivenMessageOrTheDefault() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        fun messageOf(tag: String): CharSequence {
            shadowOf(Looper.getMainLooper()).idle()
            return fm.findFragmentByTag(tag)!!.requireView().findViewById<TextView>(R.id.sbn_ifbyeu_unkfxm).text
        }

        // The overload taking a string resource uses the tag progressDialogFragment and displays
        // that resource's text.
        ProgressDialogFragment.newInstance().show(fm, R.string.shell_notify_text)
        assertEquals(activity.getString(R.string.shell_notify_text), messageOf("progressDialogFragment"))

        // The String overload takes its argument as the tag, not the message, so the default text
        // appears.
        ProgressDialogFragment.newInstance().show(fm, "plain")
        assertEquals(activity.getString(R.string.abk_nemaxz_melc_lbgruzl), messageOf("plain"))
    }
}
