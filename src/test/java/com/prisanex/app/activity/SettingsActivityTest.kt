/*
 * Robolectric tests for the settings screen: a push toggle, an update check, links to web pages,
 * the about and feedback screens, and the unregister and revoke flows. Tests that reach the
 * network first call serve, which starts ConfigServer on a free local port, points
 * ApiClient.baseUrl at it and keeps it in server for tearDown to stop. Because the requests run
 * off the main thread, those tests poll with await, while the others only idle the main looper
 * after each click. The unregister and revoke tests seed every user store first, then check that
 * all of it is reset once the delayed exit runs.
 */
package com.prisanex.app.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.accountbook.app.monthbill.cache.DataCacheManager
import com.app.main.record.bloodsugar.RecordData
import com.belredex.efmltzpax.kprzptx.store.BloodSugarStore
import com.common.utils.AppInfo
import com.common.utils.PrefsUtils
import com.common.utils.VersionChecker
import com.config.prefs.PushConfig
import com.fh.wallpaper.hualing.R
import com.google.gson.Gson
import com.model.bean.VersionInfo
import com.network.api.ApiClient
import com.popup.dialog.DeleteUserDialog
import com.popup.dialog.UnRegisterDialog
import com.popup.dialog.VersionDialog
import com.prisanex.app.web.WebActivity
import com.privacy.store.AgreementManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * Set only when serve leaves a server running, so tearDown frees the port after each test.
     */
    private var server: HttpServer? = null
    /**
     * serve passes this path to ConfigServer, and the feedback test reads back what the server
     * wrote into it.
     */
    private val feedback = File.createTempFile("feedback", ".txt")

    @After
    fun tearDown() {
        // stop(0) returns without waiting for open exchanges; it is null in tests that never
        // started a server.
        server?.stop(0)
    }

    /**
     * With ms > 0 the clock moves on and tasks due within that time run, e.g. idle(2900) runs
     * everything posted for under 2.9 s; otherwise only tasks already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).run {
        if (ms > 0) idleFor(Duration.ofMillis(ms)) else idle()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before a tap.
     */
    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun tap(root: Activity, id: Int) {
        root.findViewById<View>(id).performClick()
        // Runs the work the click posted, such as a dialog, toast or started activity, before the
        // caller asserts.
        idle()
    }

    private fun tapDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    /** Idles the main looper until [done] holds, while the request runs on OkHttp's threads. */
    private fun await(done: () -> Boolean) {
        // 200 rounds with a 25 ms sleep wait about 5 s in all before the test fails.
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("no outcome")
    }

    /** Serves [version] as the channel's version_message_info; null leaves no server on the port. */
    private fun serve(version: String?) {
        val data = File.createTempFile("config", ".json")
        // The description and APK URL set here are what the update test later finds in the dialog
        // and the started intent.
        val info = Gson().toJson(VersionInfo(version, "修复问题", "https://dl.example/app.apk", false))
        val config = mapOf("appSource" to "hlbz", "channelName" to "official",
            "configKey" to "version_message_info", "configValue" to info, "status" to 1)
        data.writeText(Gson().toJson(mapOf("configs" to listOf(config))))
        // ConfigServer is looked up by reflection in the default package; it is given a port, the
        // config file and the feedback file.
        val start = Class.forName("ConfigServer").getMethod("start", Int::class.java, String::class.java, String::class.java)
        // Port 0 lets the OS pick a free port, which is read back from the server's address.
        val s = start.invoke(null, 0, data.path, feedback.path) as HttpServer
        ApiClient.baseUrl = "http://127.0.0.1:${s.address.port}/"
        // In the null case the server still starts, so baseUrl gets a real port; once it stops,
        // requests fail.
        if (version == null) s.stop(0) else server = s
    }

    @Test
    fun pushSwitchShowsAndStoresValue() {
        // Sets a known starting value, so the first tap must turn both the button and the stored
        // flag on.
        PushConfig.getInstance().push = false
        val a = start()
        val button = a.findViewById<View>(R.id.jpkrz_mmklc_pjrs)
        assertFalse(button.isSelected)
        tap(a, R.id.jpkrz_mmklc_pjrs)
        assertTrue(button.isSelected)
        assertTrue(PushConfig.getInstance().push)
        tap(a, R.id.jpkrz_mmklc_pjrs)
        assertFalse(PushConfig.getInstance().push)
    }

    @Test
    fun checkUpdateShowsDialogForHigherVersion() {
        // 99.0 is above the app's version, so the check must open a VersionDialog rather than show
        // a toast.
        serve("99.0")
        val a = start()
        tap(a, R.id.xhum_htntrp_ifvm_gceoz)
        await { ShadowDialog.getLatestDialog() is VersionDialog }
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.findViewById<TextView>(R.id.settings_version_title).text.contains("99.0"))
        assertEquals("修复问题", d.findViewById<TextView>(R.id.settings_version_body).text.toString())
        tapDialog(R.id.settings_version_update)
        // The update button must open the served APK URL with ACTION_VIEW.
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://dl.example/app.apk", view.dataString)
    }

    @Test
    fun checkUpdateSameVersionIsLatestNoServerFails() {
        // Two cases: the app's own version counts as up to date, while a stopped server makes the
        // check fail.
        for ((version, toast) in listOf(AppInfo.getAppVersionName() to "您已是最新版本", null to "检查更新失败")) {
            // Clears the previous case's toast, so the await cannot match an old one.
            ShadowToast.reset()
            serve(version)
            val a = start()
            tap(a, R.id.xhum_htntrp_ifvm_gceoz)
            await { ShadowToast.getTextOfLatestToast() == toast }
            assertFalse(ShadowDialog.getLatestDialog() is VersionDialog)
        }
    }

    @Test
    fun versionComparesPartByPart() {
        // The assertions require numeric comparison part by part: 10 beats 9, so 1.2.10 is newer
        // and 1.10 is not older than 1.9.
        assertTrue(VersionChecker.isUpdata("1.2.9", "1.2.10"))
        assertTrue(VersionChecker.isUpdata("1.2", "1.2.1"))
        assertFalse(VersionChecker.isUpdata("1.10", "1.9"))
        // A missing part must compare as 0, so 1.2 and 1.2.0 are equal, while 1.2.1 is still newer
        // than 1.2.
        assertFalse(VersionChecker.isUpdata("1.2", "1.2.0"))
    }

    @Test
    fun agreementRowsAndRecordOpenWebScreen() {
        val a = start()
        // Each row is paired with the preference key whose URL it must pass to WebActivity.
        val rows = mapOf(R.id.ynd_kcgpl_rfyo to "user_agreement", R.id.abnp_rixauk_tsfohim to "privacy_agreement",
            R.id.flisu_uttabhn_rntp to "sdk_list_agreement", R.id.xyqz_hjms_vbxy to "detailed_list_agreement")
        for ((id, key) in rows) {
            // The URL is stored after the activity starts, so the row must read it at click time.
            PrefsUtils.set(key, "https://p.example/$key")
            tap(a, id)
            val intent = shadowOf(a).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component?.className)
            assertEquals("https://p.example/$key", intent.getStringExtra("url"))
        }
        // The record row opens a fixed address, with no preference involved.
        tap(a, R.id.foewq_nfwau_wjmnvmo_zxwnpi)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(a).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun aboutShowsVersion() {
        val a = start()
        tap(a, R.id.arqw_ywaajq_dofkaw)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component?.className)
        // Robolectric only records started intents, so the about screen is built from the captured
        // intent.
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        assertEquals("V " + AppInfo.getAppVersionName(),
            about.findViewById<TextView>(R.id.settings_about_version).text.toString())
    }

    @Test
    fun feedbackRefusesEmptySendsFilledAndStaysOnFailure() {
        val a = start()
        tap(a, R.id.ley_jzel_tnfwuhd_mdlyn)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, intent.component?.className)
        val f = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        // An empty field must give a toast and send nothing.
        tap(f, R.id.settings_feedback_submit)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        f.findViewById<EditText>(R.id.settings_feedback_text).setText("很好用")
        // Submitting with no server must fail and leave the screen open.
        serve(null)
        tap(f, R.id.settings_feedback_submit)
        await { ShadowToast.getTextOfLatestToast() == "提交失败" }
        assertFalse(f.isFinishing)
        // The version passed here does not matter; only a live server is needed for the submission
        // to succeed.
        serve("1.0")
        tap(f, R.id.settings_feedback_submit)
        await { ShadowToast.getTextOfLatestToast() == "提交成功" }
        assertTrue(f.isFinishing)
        // The server must have stored the submitted text followed by a newline.
        assertEquals("很好用\n", feedback.readText())
    }

    /**
     * Fills every store that assertExitsAfter3s checks, so a missing reset step shows up.
     */
    private fun seedUser() {
        AgreementManager.saveAgreement(true)
        PushConfig.getInstance().push = true
        BloodSugarStore.insertXueTang(RecordData(1))
        PrefsUtils.set("xuetang_id", 1)
        DataCacheManager.getInstance().setDataList("billInfoList", listOf("bill"))
        PrefsUtils.set("is_login", true)
        PrefsUtils.set("login_token", "t")
        PrefsUtils.set("login_phone", "p")
    }

    /** Nothing changes before 3 s; then everything is reset and the screen closed. */
    private fun assertExitsAfter3s(a: Activity) {
        idle(2900)
        assertTrue(AgreementManager.isAgree())
        assertFalse(a.isFinishing)
        // The extra 200 ms passes the 3 s mark, so the delayed reset and finish must have run by
        // now.
        idle(200)
        assertFalse(AgreementManager.isAgree())
        assertFalse(PushConfig.getInstance().push)
        assertTrue(BloodSugarStore.getXueTangList().isEmpty())
        assertEquals(0, PrefsUtils.getInt("xuetang_id"))
        assertTrue(DataCacheManager.getInstance().getDataList<Any>("billInfoList").isNullOrEmpty())
        assertFalse(PrefsUtils.getBoolean("is_login"))
        assertEquals("", PrefsUtils.getString("login_token") + PrefsUtils.getString("login_phone"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun unregisterTwoDialogsThenExit() {
        seedUser()
        val a = start()
        // Unregistering needs two confirmations: the first UnRegisterDialog closes and a different
        // one opens.
        tap(a, R.id.isuyd_tmeiln_pzqlvno)
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first is UnRegisterDialog)
        tapDialog(R.id.settings_confirm_sure)
        assertFalse(first.isShowing)
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second is UnRegisterDialog && second !== first && second.isShowing)
        tapDialog(R.id.settings_confirm_sure)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertExitsAfter3s(a)
    }

    @Test
    fun revokeAgreementThenExit() {
        seedUser()
        val a = start()
        // Revoking needs only one confirmation, in a DeleteUserDialog.
        tap(a, R.id.yzhyn_bcezka_ztra)
        assertTrue(ShadowDialog.getLatestDialog() is DeleteUserDialog)
        tapDialog(R.id.settings_confirm_sure)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertExitsAfter3s(a)
    }
}
