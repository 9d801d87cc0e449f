/*
 * Checks that each ad entry point falls through at once when no ad is cached. The reward,
 * full-screen and interstitial loaders run their block synchronously, the native loader adds
 * nothing to its container, and each starts a preload of its own id.
 */
package com.ads.loader

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import app.adcache.AdIdConstants
import app.adcache.AdStateStore
import com.androidx.basis.BasisTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdLoadersTest {

    @Test
    fun featureRunsAtOnceWithNoAdReadyAndAPreloadStarts() {
        val ads = AdStateStore.Holder.INSTANCE.ads
        ads.clear()
        BasisTask.progressReports.clear()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ran = mutableListOf<String>()

        loadReward(activity) { ran += "reward" }
        activity.loadFull { ran += "full" }
        loadInter(activity) { ran += "inter" }
        val container = FrameLayout(activity)
        activity.loadGGNative(container)

        // The blocks have run in call order before any looper idle.
        assertEquals(listOf("reward", "full", "inter"), ran)
        assertEquals(0, container.childCount)
        // Each preload cleared its kind's slot; the stand-in's failures leave it empty and report nothing.
        shadowOf(Looper.getMainLooper()).idle()
        // All four luck ids exist as keys holding null, so every loader reached its preload.
        for (id in listOf(AdIdConstants.luckIdFour, AdIdConstants.luckIdThree, AdIdConstants.luckIdTwo, AdIdConstants.luckIdOne)) {
            assertTrue(id, ads.containsKey(id))
            assertNull(ads[id])
        }
        assertTrue(BasisTask.progressReports.isEmpty())
    }
}
