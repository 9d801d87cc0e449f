/*
 * Robolectric tests for the ad glue. failedPreload seeds a slot with an old value, runs one
 * preload and drains the main looper. It then checks that the key remains but its value is null,
 * and returns and clears the progress reports as (report_type, msg) pairs. The listener logs each
 * callback into events, and success records SdkInitState.isSdkInitialized at that moment. The ad
 * map and the reports are shared singletons, so @Before empties both.
 */
package app.nordazo

import android.os.Looper
import app.adcache.AdStateStore
import app.app.app.app.SdkInitState
import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ClassifyListener
import com.appcore.notify.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdGlueTest {
    private val ads = AdStateStore.Holder.INSTANCE.ads
    private val reports = BasisTask.progressReports
    private val context get() = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = object : ClassifyListener {
        override fun success() {
            events += "success ${SdkInitState.isSdkInitialized}"
        }

        override fun error(msg: String?) {
            events += "error $msg"
        }
    }

    @Before
    fun clear() {
        ads.clear()
        reports.clear()
    }

    private fun failedPreload(id: String, preload: (ClassifyListener?) -> Unit): List<Pair<Any?, Any?>> {
        ads[id] = "old ad"
        preload(listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ads.containsKey(id))
        assertNull(ads[id])
        return reports.map { it["report_type"] to it["msg"] }.also { reports.clear() }
    }

    @Test
    fun failedLoadClearsSlotReportsTwiceAndPassesTheError() {
        val entry = BasisTask.getBasisEntryByPID("pid_test")
        val reasons = listOf(
            failedPreload("pid_test") { AdPreloader.preloadRewardVideo(context, entry, it) },
            failedPreload("pid_test") { AdPreloader.preloadFullScreenVideo(context, entry, it) },
            failedPreload("pid_test") { AdPreloader.preloadSplash(context, entry, it) },
        )
        // All three preload kinds fail the same way here: a type 0 report with an empty msg, then
        // a type 2 report carrying the error, which is also passed to the listener.
        assertEquals(listOf(0 to "", 2 to "no ad service"), reasons[0])
        assertEquals(reasons[0], reasons[1])
        assertEquals(reasons[0], reasons[2])
        assertEquals(List(3) { "error no ad service" }, events)

        events.clear()
        // With a null listener the slot is still cleared, but there are no reports and no
        // callback.
        assertEquals(emptyList<Any>(), failedPreload("pid_test") { AdPreloader.preloadRewardVideo(context, entry, null) })
        assertTrue(events.isEmpty())
    }

    @Test
    fun sdkInitCallbackSetsStateBeforeTheListener() {
        SdkInitState.isSdkInitialized = true
        // fail() must clear the flag before the listener runs, and success() must set it first,
        // which the recorded "success true" confirms.
        SdkInitCallback(listener).fail(4000, "down")
        assertFalse(SdkInitState.isSdkInitialized)
        SdkInitCallback(listener).success()
        assertEquals(listOf("error down", "success true"), events)

        SdkInitState.isSdkInitialized = false
        (NotificationHelper.CONTEXT as NotificationHelper).initSDK()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SdkInitState.isSdkInitialized)
    }
}
