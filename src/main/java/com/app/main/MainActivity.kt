/*
 * Runs a four-tab screen whose tabs share one container: each tab click resets every tab's look,
 * hides every fragment already created and then shows or first adds the chosen one, all in one
 * transaction. Fragments are created lazily and kept in fields, so a tab's fragment is built on
 * its first visit and only shown and hidden after that. Per-tab flags and the isClose flag make
 * each loadInter call site run at most once per activity instance. The wallpaper tab is selected
 * at startup by setDefaultFragment, and leaving the screen needs two back presses within 2000 ms.
 */
package com.app.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentTransaction

import com.androidx.basis.BasisTask
import com.app.main.base.BaseActivity
import com.belredex.efmltzpax.bloodsugar.GlucoseHomeFragment
import com.belredex.efmltzpax.wallpaper.NativeWallpaperFragment
import com.app.ui.timer.TimerFragment
import com.belredex.efmltzpax.monthbill.MonthBillFragment
import com.fh.wallpaper.hualing.R
import com.fh.wallpaper.hualing.ui.splash.SplashActivityZs
import com.gyf.immersionbar.ImmersionBar
import com.appcore.notify.NotificationHelper
import com.ads.loader.loadInter

/**
 * A null fragment field means that tab has never been opened, and hideFragment skips it.
 */
class MainActivity : BaseActivity() {
    /**
     * Non-null from initView onward, because setDefaultFragment and the first tab's show branch
     * use !! on it.
     */
    private var wallpaperFragment: NativeWallpaperFragment? = null
    private var cFAccountFragment: MonthBillFragment? = null
    private var mulCallFragment: TimerFragment? = null
    private var xueTangFragment: GlucoseHomeFragment? = null
    private var lastPosition = 0
    val handler = Handler()

    /**
     * Each flag starts true and is cleared on its tab's first accepted click, so loadInter runs at
     * most once per tab for this instance.
     */
    var isTabClick1 = true
    var isTabClick2 = true
    var isTabClick3 = true
    var isTabClick4 = true


    override fun initView(savedInstanceState: Bundle?) {
        // Restoring from saved state starts SplashActivityZs and clears the task, but the rest of
        // initView still runs for this instance.
        if (savedInstanceState != null) {
            val intent = Intent(this, SplashActivityZs::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        // The notification is shown only when the BasisTask call returns true, and the cast
        // requires NotificationHelper.CONTEXT to be a NotificationHelper.
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) (NotificationHelper.CONTEXT as NotificationHelper).showwNewNotify()
        loadTime = System.currentTimeMillis()

        // Must exist before setDefaultFragment, which adds it with !!.
        if (wallpaperFragment == null) {
            wallpaperFragment = NativeWallpaperFragment()
        }
        setDefaultFragment()

        findViewById<LinearLayout>(R.id.nuoou_lemwvg_ppci).setOnClickListener {

            // Tapping the tab that is already selected returns here, so no transaction, style
            // reset or loadInter happens.
            if (findViewById<LinearLayout>(R.id.nuoou_lemwvg_ppci).isSelected) {
                return@setOnClickListener
            }

            if (isTabClick1){
                isTabClick1 = false
                // The empty lambda means nothing runs after loadInter finishes.
                loadInter(this@MainActivity) {
                }
            }

            val fm1 = supportFragmentManager
            val transaction1 = fm1.beginTransaction()

            // Resetting every tab must come before this tab is highlighted below; in the other
            // order the new highlight would be wiped.
            updateDefault()
            // Hiding in the same transaction as the show or add means that after commit only the
            // chosen fragment is visible.
            hideFragment(transaction1)

            // The first visit adds the fragment. Later visits only show the existing instance, so
            // its views and state are kept between tab switches.
            if (wallpaperFragment == null) {
                wallpaperFragment = NativeWallpaperFragment()
                transaction1.add(R.id.deyi_sauobr_curxqvn, wallpaperFragment!!)
            } else {
                transaction1.show(wallpaperFragment!!)
            }

            findViewById<TextView>(R.id.ziylt_paod_kihiuh_osibqbe).setTextColor(resources.getColor(R.color.rokae_pahyb_jmfpvfv_ykaxcag))
            findViewById<ImageView>(R.id.pnua_cvzk_jhkdocq_muasy).setImageResource(R.mipmap.oxnvp_kmle)
            // Marking the tab selected makes the early-return check above skip later taps until
            // another tab is chosen.
            findViewById<LinearLayout>(R.id.nuoou_lemwvg_ppci).isSelected = true
            // commit schedules the hide, show and add to run together; they do not take effect
            // immediately.
            transaction1.commit()
        }

        // Same sequence as the first tab: skip if already selected, call loadInter once, reset
        // styles, hide all, then add or show the bill fragment and highlight.
        findViewById<LinearLayout>(R.id.rfar_xhutry_azhzz_yhbe).setOnClickListener {

            if (findViewById<LinearLayout>(R.id.rfar_xhutry_azhzz_yhbe).isSelected) {
                return@setOnClickListener
            }
            if (isTabClick2){
                isTabClick2 = false
                loadInter(this@MainActivity) {
                }
            }
            val fm2 = supportFragmentManager
            val transaction2 = fm2.beginTransaction()

            updateDefault()
            hideFragment(transaction2)

            if (cFAccountFragment == null) {
                cFAccountFragment = MonthBillFragment()
                transaction2.add(R.id.deyi_sauobr_curxqvn, cFAccountFragment!!)
            } else {
                transaction2.show(cFAccountFragment!!)
            }

            findViewById<TextView>(R.id.izh_wtrr_rvix).setTextColor(resources.getColor(R.color.rokae_pahyb_jmfpvfv_ykaxcag))
            findViewById<ImageView>(R.id.oqnj_zgwpzp_snjlccm_azoife).setImageResource(R.mipmap.hsmdje_jjjwr)
            findViewById<LinearLayout>(R.id.rfar_xhutry_azhzz_yhbe).isSelected = true
            transaction2.commit()
        }


        // Same sequence for the timer tab.
        findViewById<LinearLayout>(R.id.tygp_lxlsrf_cxncc_dnkm).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.tygp_lxlsrf_cxncc_dnkm).isSelected) {
                return@setOnClickListener
            }
            if (isTabClick3){
                isTabClick3 = false
                loadInter(this@MainActivity) {
                }
            }
            val fm3 = supportFragmentManager
            val transaction3 = fm3.beginTransaction()

            updateDefault()
            hideFragment(transaction3)

            if (mulCallFragment == null) {
                mulCallFragment = TimerFragment()
                transaction3.add(R.id.deyi_sauobr_curxqvn, mulCallFragment!!)
            } else {
                transaction3.show(mulCallFragment!!)
            }
            findViewById<TextView>(R.id.xzcz_hmoqv_sgyim).setTextColor(resources.getColor(R.color.rokae_pahyb_jmfpvfv_ykaxcag))
            findViewById<ImageView>(R.id.ofi_eojsis_wtgdkp).setImageResource(R.mipmap.efjwx_vxmbvha_eqrz)
            findViewById<LinearLayout>(R.id.tygp_lxlsrf_cxncc_dnkm).isSelected = true
            transaction3.commit()
        }


        // Same sequence for the glucose tab.
        findViewById<LinearLayout>(R.id.vwn_dsfn_mqyxkw_akjw).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.vwn_dsfn_mqyxkw_akjw).isSelected) {
                return@setOnClickListener
            }
            if (isTabClick4){
                isTabClick4 = false
                loadInter(this@MainActivity) {
                }
            }
            val fm4 = supportFragmentManager
            val transaction4 = fm4.beginTransaction()
            updateDefault()
            hideFragment(transaction4)
            if (xueTangFragment == null) {
                xueTangFragment = GlucoseHomeFragment()
                transaction4.add(R.id.deyi_sauobr_curxqvn, xueTangFragment!!)
            } else {
                transaction4.show(xueTangFragment!!)
            }
            findViewById<TextView>(R.id.nku_mjfa_fpfpff).setTextColor(resources.getColor(R.color.rokae_pahyb_jmfpvfv_ykaxcag))
            findViewById<ImageView>(R.id.uzx_zbdvy_vlzjomw).setImageResource(R.mipmap.ztiw_hcnsul_lwjp)
            findViewById<LinearLayout>(R.id.vwn_dsfn_mqyxkw_akjw).isSelected = true
            transaction4.commit()
        }
    }


    /**
     * Only fragments that were created are hidden; a null field means that fragment was never
     * added to the manager.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (wallpaperFragment != null) {
            transaction.hide(wallpaperFragment!!)
        }
        if (cFAccountFragment != null) {
            transaction.hide(cFAccountFragment!!)
        }
        if (mulCallFragment != null) {
            transaction.hide(mulCallFragment!!)
        }
        if (xueTangFragment != null) {
            transaction.hide(xueTangFragment!!)
        }
    }

    /**
     * 更新默认样式
     */
    private fun updateDefault() {
        // Clearing isSelected on all four tabs is what lets their click listeners run again. The
        // colors and icons below return every tab to its unselected look.
        findViewById<LinearLayout>(R.id.nuoou_lemwvg_ppci).isSelected = false
        findViewById<LinearLayout>(R.id.rfar_xhutry_azhzz_yhbe).isSelected = false
        findViewById<LinearLayout>(R.id.tygp_lxlsrf_cxncc_dnkm).isSelected = false
        findViewById<LinearLayout>(R.id.vwn_dsfn_mqyxkw_akjw).isSelected = false
        findViewById<TextView>(R.id.ziylt_paod_kihiuh_osibqbe).setTextColor(resources.getColor(R.color.cgahv_sgmnc_rewqy_qovhw))
        findViewById<TextView>(R.id.izh_wtrr_rvix).setTextColor(resources.getColor(R.color.cgahv_sgmnc_rewqy_qovhw))
        findViewById<TextView>(R.id.xzcz_hmoqv_sgyim).setTextColor(resources.getColor(R.color.cgahv_sgmnc_rewqy_qovhw))
        findViewById<TextView>(R.id.nku_mjfa_fpfpff).setTextColor(resources.getColor(R.color.cgahv_sgmnc_rewqy_qovhw))
        findViewById<ImageView>(R.id.pnua_cvzk_jhkdocq_muasy).setImageResource(R.mipmap.dmokl_mwfxd)
        findViewById<ImageView>(R.id.oqnj_zgwpzp_snjlccm_azoife).setImageResource(R.mipmap.twlf_pmghxi)
        findViewById<ImageView>(R.id.ofi_eojsis_wtgdkp).setImageResource(R.mipmap.jtwai_agsatpl_udftgca)
        findViewById<ImageView>(R.id.uzx_zbdvy_vlzjomw).setImageResource(R.mipmap.ltihiuh_kivmqkj)
    }

    /**
     * 设置默认的Fragment
     */
    private fun setDefaultFragment() {
        // The dark status-bar font is set only here, at startup.
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true) //状态栏字体颜色
        bar.init()
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()

        // A plain add with no hide is enough, because no other tab fragment exists yet. The
        // highlighting below matches what the first tab's click does.
        transaction.add(R.id.deyi_sauobr_curxqvn, wallpaperFragment!!).commit()
        findViewById<TextView>(R.id.ziylt_paod_kihiuh_osibqbe).setTextColor(resources.getColor(R.color.rokae_pahyb_jmfpvfv_ykaxcag))
        findViewById<ImageView>(R.id.pnua_cvzk_jhkdocq_muasy).setImageResource(R.mipmap.oxnvp_kmle)
        findViewById<LinearLayout>(R.id.nuoou_lemwvg_ppci).isSelected = true
    }

    /**
     * firstTime starts at 0, so the first press always shows the toast. With presses at 10000 and
     * 11500 ms the gap is 1500, at most 2000, so the activity finishes; a press at 12500 would
     * instead show the toast again and reset firstTime.
     */
    private var firstTime: Long = 0
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.iimca_bgyyj
    }

    override fun initData() {}

    /**
     * Set to the wall-clock time when initView ran.
     */
    var loadTime: Long = 0

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but showInterstitial acts only while isClose is true.
        showInterstitial(0)
    }

    private fun showInterstitial(index: Int) {
        // isClose starts true and is cleared here and nowhere else in this class, so this
        // loadInter runs at most once per instance.
        if (isClose) {
            isClose = false
            loadInter(this) {
            }
        }
    }

    private var isClose = true


    /**
     * Passes the key event through unchanged.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    var builder: NotificationCompat.Builder? = null
    var isbz = false

}
