/*
 * Checks the wallpaper screens under Robolectric: the targets of the main tabs, the category grid,
 * and the set screen's download and set actions. Activities are started through start(), which
 * records each controller so that tearDown can pause, stop and destroy it; tearDown also stops the
 * local HttpServer that setScreen() opens. Image loads and downloads run on real threads, so
 * waitFor alternates a real sleep with a move of the fake clock until its check holds. Network and
 * file-access state are set through shadows before the action that reads them.
 */
package com.belredex.efmltzpax.wallpaper

import android.app.Activity
import android.app.AppOpsManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.MainActivity
import com.common.download.PhotoDownloadUtils
import com.common.utils.PrefsUtils
import com.fh.wallpaper.hualing.R
import com.prisanex.app.activity.SettingsActivity
import com.prisanex.app.web.WebActivity
import com.squareup.picasso.Picasso
import com.sun.net.httpserver.HttpServer
import com.widget.dialog.StorageManagerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Filled by start() and drained in tearDown, which takes each activity through pause, stop and
     * destroy.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * Set only by setScreen(); it stays null when a test serves nothing.
     */
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        try {
            // Picasso allows one singleton per process, and a second set throws
            // IllegalStateException.
            Picasso.setSingletonInstance(Picasso.Builder(app).build())
        } catch (e: IllegalStateException) {
            // Already set by an earlier test in this sandbox (Robolectric runs no manifest provider).
        }
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        // stop(0) closes the server without waiting for open exchanges to end.
        server?.stop(0)
    }

    /**
     * A null intent is passed through to Robolectric, which then builds the activity with a
     * default Intent.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    /**
     * Runs only the tasks already due, without moving the clock as tap() does.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps [v] after moving the clock past ClickUtils' repeat guard. */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        v.performClick()
        idle()
    }

    /**
     * From here on, ConnectivityManager reports no active network.
     */
    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /** All-files access as Environment.isExternalStorageManager() reads it. */
    private fun fileAccess(allowed: Boolean) {
        ShadowEnvironment.addExternalDir("sdcard")
        // MODE_ERRORED is how a denied grant reads; MODE_ALLOWED is how a granted one reads.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    private fun waitFor(check: () -> Boolean) {
        // At most 250 rounds of 20 ms real sleep plus 50 ms fake time, about 5 s of wall time,
        // then one last check that fails with "timed out".
        for (i in 0 until 250) {
            if (check()) return
            // The real sleep lets the server, Picasso and download threads make progress.
            Thread.sleep(20)
            // Moves the clock too: Picasso delivers its results after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("timed out", check())
    }

    /** Serves a small PNG on a free local port and opens the set screen on it from the grid screen. */
    private fun setScreen(): Pair<Activity, String> {
        // The response body is the raw bytes of a drawable bundled with the app.
        val png = app.resources.openRawResource(R.drawable.wallpaper_cat_city).readBytes()
        // Port 0 lets the system pick a free port and backlog 0 takes the default; the "/" context
        // answers every path with the same 200 response.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                ex.sendResponseHeaders(200, png.size.toLong())
                // use closes the response body, which ends the exchange.
                ex.responseBody.use { it.write(png) }
            }
            start()
        }
        // The file name only labels the URL, since the context above matches any path.
        val url = "http://127.0.0.1:${server!!.address.port}/w.png"
        val grid = start(WallpaperActivity::class.java)
        // actionStart starts the set screen from grid, so the screen's Intent is then taken from
        // grid's queue.
        WallpaperSetActivity.actionStart(grid, url)
        return start(WallpaperSetActivity::class.java, shadowOf(grid).nextStartedActivity) to url
    }

    @Test
    fun tabOpensCategoriesWebAndSettings() {
        val main = start(MainActivity::class.java)
        // Five tabs, in the same order as their wall_type extras, which run from 1 to 5.
        val ids = intArrayOf(R.id.maw_asrkeow_nlrlsgx, R.id.nyzse_qaulcr_yimysht_kxfbs, R.id.tvy_qfjc_oset_axmr,
            R.id.qjg_wkkibo_xkpenfg, R.id.tjs_wyijv_otgdhfr)
        val words = listOf("风景", "萌宠", "美食", "城市", "护眼")
        ids.forEachIndexed { i, id ->
            tap(main.findViewById(id))
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(WallpaperActivity::class.java.name, intent.component!!.className)
            assertEquals(i + 1, intent.getIntExtra("wall_type", 0))
            val screen = start(WallpaperActivity::class.java, intent)
            assertEquals(words[i], screen.findViewById<TextView>(R.id.rezi_rjfj_rutnzav_usrx).text)
            // Every category grid is expected to hold 18 entries.
            assertEquals(18, screen.findViewById<RecyclerView>(R.id.tqi_lmjlifl_jdct_ruboj).adapter!!.itemCount)
        }
        // This view opens WebActivity, whose WebView must have loaded one fixed record-query page.
        tap(main.findViewById(R.id.xwfs_iimkj_xaml))
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        val page = start(WebActivity::class.java, web)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(page.findViewById<WebView>(R.id.wallpaper_web_view)).lastLoadedUrl)
        // This view opens SettingsActivity; only the target class is checked.
        tap(main.findViewById(R.id.bgpk_wdumi_hyrd))
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineGridShowsRefresh() {
        offline()
        val screen = start(WallpaperActivity::class.java)
        // Offline, the first view shows while the second stays gone.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.acg_menxc_eupe_ylzdpu).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cmj_opzxbtc_fzswx_dkgvx).visibility)
        tap(screen.findViewById(R.id.rnu_votz_ujey_gkly))
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun gridItemOpensSetScreenAndPowerOnStoresIt() {
        val grid = start(WallpaperActivity::class.java)
        val rv = grid.findViewById<RecyclerView>(R.id.tqi_lmjlifl_jdct_ruboj)
        // Without an explicit measure and layout the RecyclerView has no holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 1280)
        tap(rv.findViewHolderForAdapterPosition(0)!!.itemView)
        val intent = shadowOf(grid).nextStartedActivity
        assertEquals(WallpaperSetActivity::class.java.name, intent.component!!.className)
        val set = start(WallpaperSetActivity::class.java, intent)
        // This tap stores the first grid entry's URL under "power_wallpaper" and toasts; nothing
        // is downloaded first.
        tap(set.findViewById(R.id.cslp_rcohl_ugracb))
        assertEquals("https://static.wallpapers.example/bizhi/landscape/1.jpg", PrefsUtils.getString("power_wallpaper"))
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recreatedSetScreenKeepsItsWallpaper() {
        val grid = start(WallpaperActivity::class.java)
        WallpaperSetActivity.actionStart(grid, "https://w.example/1.jpg")
        // As after the process was killed: the static is empty again, the Intent is kept.
        ReflectionHelpers.setStaticField(WallpaperSetActivity::class.java, "wallpapers", "")
        val set = start(WallpaperSetActivity::class.java, shadowOf(grid).nextStartedActivity)
        // The stored value shows that the screen took its URL from the Intent, since the static
        // field was cleared.
        tap(set.findViewById(R.id.cslp_rcohl_ugracb))
        assertEquals("https://w.example/1.jpg", PrefsUtils.getString("power_wallpaper"))
    }

    @Test
    fun downloadThenSetWallpaper() {
        // Access is granted before the screen opens, so the download runs without a dialog.
        fileAccess(true)
        val (set, url) = setScreen()
        // Picasso loads the preview from the local server on its own threads.
        waitFor { set.findViewById<ImageView>(R.id.kef_dmens_zpek_nopsjc).drawable != null }
        // Setting the wallpaper before it has been downloaded is refused with a toast.
        tap(set.findViewById(R.id.gisge_dbtxlo_jpvp_fqpgy))
        assertEquals("请下载后再来设置哦", ShadowToast.getTextOfLatestToast())

        tap(set.findViewById(R.id.hhtba_oapeccd_feut))
        // The download runs off the main thread, so the test polls for the success toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertTrue(PhotoDownloadUtils.checkPhotoDownload(url))
        assertEquals("100%", set.findViewById<TextView>(R.id.gmkzx_uxtthq_auql_mvrgfba).text.toString())
        // A finished download leaves the progress text at 100% and hides the download button.
        assertEquals(View.GONE, set.findViewById<View>(R.id.hhtba_oapeccd_feut).visibility)

        tap(set.findViewById(R.id.gisge_dbtxlo_jpvp_fqpgy))
        // The screen finishes once the wallpaper has been set.
        waitFor { set.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        // The shadow WallpaperManager keeps the bitmap that was set for the system screen.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun downloadOfflineAndWithoutFileAccess() {
        val (set, url) = setScreen()
        // Access is denied only after the screen has opened, so the check happens on the download
        // tap.
        fileAccess(false)
        tap(set.findViewById(R.id.hhtba_oapeccd_feut))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is StorageManagerDialog)
        tap(dialog.findViewById(R.id.wallpaper_dialog_sure))
        assertFalse(dialog.isShowing)
        // The dialog's confirm asks for all-files access through startActivityForResult.
        val asked = shadowOf(set).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, asked.intent.action)
        // A cancelled result, with access still denied, ends in a toast.
        shadowOf(set).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())

        offline()
        tap(set.findViewById(R.id.hhtba_oapeccd_feut))
        // File access is still denied here, yet the network toast shows, so the network is checked
        // first, and nothing is saved for the URL.
        assertEquals("网络连接异常！", ShadowToast.getTextOfLatestToast())
        assertFalse(PhotoDownloadUtils.checkPhotoDownload(url))
    }
}
