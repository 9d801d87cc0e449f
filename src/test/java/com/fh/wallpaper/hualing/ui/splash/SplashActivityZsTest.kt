/*
 * Runs SplashActivityZs and then MainActivity under Robolectric, covering the agreement dialog,
 * the fetch of agreement links and the splash's delayed start of MainActivity. ApiClient.baseUrl
 * is static: each test points it at a local server or at a closed loopback port, and tearDown
 * resets it and stops any server. waitFor alternates idling the main looper with short real sleeps
 * while the network work finishes, whereas the 5 s fallback is reached by moving the fake clock.
 * Tests that skip the dialog store the agreement before the splash starts.
 */
package com.fh.wallpaper.hualing.ui.splash

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.main.MainActivity
import com.app.ui.timer.TimerFragment
import com.belredex.efmltzpax.bloodsugar.GlucoseHomeFragment
import com.belredex.efmltzpax.monthbill.MonthBillFragment
import com.belredex.efmltzpax.wallpaper.NativeWallpaperFragment
import com.common.utils.PrefsUtils
import com.fh.wallpaper.hualing.R
import com.network.api.ApiClient
import com.prisanex.home.dialog.AgreementDialog
import com.privacy.store.AgreementManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {
    private var server: HttpServer? = null
    /**
     * Preference keys that should end up holding the four agreement links.
     */
    private val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")

    @After
    fun tearDown() {
        server?.stop(0)
        // Without this reset a later test would inherit a port that no longer answers.
        ApiClient.baseUrl = ""
    }

    /** Points the client at a loopback port nobody listens on. */
    private fun noServer() {
        // ServerSocket(0) binds a free port and use closes it at once, so connections to that port
        // are refused.
        ApiClient.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
    }

    /** Idles the main looper until [done] holds, [tries] times 20 ms at most (the HTTP call runs on OkHttp's thread). */
    private fun waitFor(tries: Int = 250, done: () -> Boolean) {
        var left = tries
        // left-- compares before it decrements, so the body runs at most tries times; a timeout
        // asserts nothing, and callers check afterwards.
        while (!done() && left-- > 0) {
            // idle() runs the due tasks without moving the fake clock, so the 5 s fallback cannot
            // fire while this waits.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun startSplash(): SplashActivityZs =
        Robolectric.buildActivity(SplashActivityZs::class.java).setup().get().also {
            // Runs the tasks posted during setup before any assertion.
            shadowOf(Looper.getMainLooper()).idle()
        }

    /** Within the splash's 5 s fallback, MainActivity is started and the splash finishes. */
    private fun assertGoesHome(splash: Activity) {
        // Moves the fake clock 5 s, the length of the fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstStart_agreeStoresAgreementAndOpensHome() {
        noServer()
        val splash = startSplash()
        // With no stored agreement, the splash shows AgreementDialog at start.
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)
        assertFalse(AgreementManager.isAgree())
        // Agreeing dismisses the dialog and stores the choice that isAgree reads.
        dialog.findViewById<View>(R.id.start_agreement_agree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(AgreementManager.isAgree())
        val lottie = splash.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.jutqd_kfcb_enwutx)
        // The animation's composition loads asynchronously, hence the wait.
        waitFor { lottie.composition != null }
        // Robolectric never marks the view's drawable visible; a pending play starts when it is.
        lottie.drawable.setVisible(true, false)
        assertTrue(lottie.isAnimating)
        assertGoesHome(splash)
    }

    @Test
    fun firstStart_disagreeFinishesWithoutHome() {
        noServer()
        val splash = startSplash()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        dialog.findViewById<View>(R.id.start_agreement_disagree).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(AgreementManager.isAgree())
        // Disagreeing finishes the splash at once, and even 5 s later nothing has been started.
        assertTrue(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreed_noDialogStraightHome_linksFromServer() {
        // The port of the returned server becomes ApiClient's base URL.
        server = ConfigServer.start(0, "stubs/server/config.json", File.createTempFile("feedback", ".txt").apply { deleteOnExit() }.path)
        ApiClient.baseUrl = "http://127.0.0.1:${server!!.address.port}/"
        // A stored agreement means no dialog is shown.
        AgreementManager.saveAgreement(true)
        val splash = startSplash()
        assertNull(ShadowDialog.getLatestDialog())
        // Polls until every key has been filled from the stub config.
        waitFor { keys.all { PrefsUtils.getString(it).isNotEmpty() } }
        assertEquals(
            listOf("privacy.html", "user.html", "sdk-list.html", "collected-data.html")
                .map { "https://protocols.example/hlbz/$it" },
            keys.map { PrefsUtils.getString(it) })
        assertGoesHome(splash)
    }

    @Test
    fun noServer_nothingStoredAndHomeReached() {
        noServer()
        AgreementManager.saveAgreement(true)
        val splash = startSplash()
        // The check is never true, so this only spends 50 rounds, about 1 s of real time, while
        // the refused call fails.
        waitFor(50) { false }
        // A failed call leaves every link key empty.
        assertTrue(keys.all { PrefsUtils.getString(it).isEmpty() })
        assertGoesHome(splash)
    }

    @Test
    fun destroyedBeforeTheDelay_noHome() {
        noServer()
        AgreementManager.saveAgreement(true)
        // Kept as a controller so the activity can be paused, stopped and destroyed before the
        // delay runs out.
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        splash.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // No start after destroy: the delayed start must not outlive the activity.
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun home_tabsSwitchFragmentsAndBackTwiceExits() {
        noServer()
        AgreementManager.saveAgreement(true)
        // The Intent that the splash started after 5 s of fake time opens the home screen.
        val intent = shadowOf(startSplash().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) })
            .nextStartedActivity
        val home = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val tabs = listOf(
            Tab(R.id.nuoou_lemwvg_ppci, R.id.ziylt_paod_kihiuh_osibqbe, R.id.pnua_cvzk_jhkdocq_muasy, R.mipmap.oxnvp_kmle, R.mipmap.dmokl_mwfxd, NativeWallpaperFragment::class.java),
            Tab(R.id.rfar_xhutry_azhzz_yhbe, R.id.izh_wtrr_rvix, R.id.oqnj_zgwpzp_snjlccm_azoife, R.mipmap.hsmdje_jjjwr, R.mipmap.twlf_pmghxi, MonthBillFragment::class.java),
            Tab(R.id.tygp_lxlsrf_cxncc_dnkm, R.id.xzcz_hmoqv_sgyim, R.id.ofi_eojsis_wtgdkp, R.mipmap.efjwx_vxmbvha_eqrz, R.mipmap.jtwai_agsatpl_udftgca, TimerFragment::class.java),
            Tab(R.id.vwn_dsfn_mqyxkw_akjw, R.id.nku_mjfa_fpfpff, R.id.uzx_zbdvy_vlzjomw, R.mipmap.ztiw_hcnsul_lwjp, R.mipmap.ltihiuh_kivmqkj, GlucoseHomeFragment::class.java)
        )
        val on = ContextCompat.getColor(home, R.color.rokae_pahyb_jmfpvfv_ykaxcag)
        val off = ContextCompat.getColor(home, R.color.cgahv_sgmnc_rewqy_qovhw)
        fun assertSelected(index: Int) {
            // Fragments in the tab container that are not hidden; exactly one must show, and it
            // must be the selected tab's.
            val shown = home.supportFragmentManager.fragments.filter { it.id == R.id.deyi_sauobr_curxqvn && !it.isHidden }
            assertEquals(listOf(tabs[index].fragment), shown.map { it.javaClass })
            tabs.forEachIndexed { i, tab ->
                assertEquals(i == index, home.findViewById<View>(tab.layout).isSelected)
                assertEquals(if (i == index) on else off, home.findViewById<TextView>(tab.text).currentTextColor)
                // createdFromResId tells which mipmap the ImageView's drawable was made from.
                assertEquals(if (i == index) tab.iconOn else tab.iconOff,
                    shadowOf(home.findViewById<ImageView>(tab.icon).drawable).createdFromResId)
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertSelected(0)
        // Tapping tab 3 twice checks that reselecting a tab keeps the same state.
        for (i in listOf(1, 2, 3, 3, 0)) {
            home.findViewById<View>(tabs[i].layout).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertSelected(i)
        }
        // Only four fragments after all the switches: each tab's fragment is created once and
        // afterwards shown or hidden.
        assertEquals(4, home.supportFragmentManager.fragments.count { it.id == R.id.deyi_sauobr_curxqvn })

        // The first back press only shows a toast.
        home.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        // One second of fake time later, the second press still falls within the exit window and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /**
     * Ids for one bottom tab: its clickable layout, label, icon view, the mipmaps for selected and
     * unselected, and the fragment class it shows.
     */
    private class Tab(val layout: Int, val text: Int, val icon: Int, val iconOn: Int, val iconOff: Int, val fragment: Class<*>)
}
