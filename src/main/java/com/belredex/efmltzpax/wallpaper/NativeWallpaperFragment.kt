/*
 * Sets up a screen that pads a header for the status bar, loads a native ad into a container, and
 * wires taps to a web page, a settings screen and five launches of WallpaperActivity that differ
 * only in the "wall_type" extra. The "is_wall_native" preference is set to true in initView, and
 * the next onResume that reads it as true sets it back to false. Every view lookup uses
 * requireView(), so initView must run only after the fragment's view exists, or it throws
 * IllegalStateException.
 */
package com.belredex.efmltzpax.wallpaper

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.prisanex.app.activity.SettingsActivity
import com.app.ui.base.BaseFragment
import com.prisanex.app.web.WebLauncher
import com.fh.wallpaper.hualing.R
import com.common.utils.PrefsUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ClickUtils
import com.ads.loader.loadGGNative

import org.jetbrains.anko.internals.AnkoInternals

class NativeWallpaperFragment : BaseFragment() {

    /**
     * Supplies the layout that initView searches, so every ID looked up there must exist in it.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_wallpager
    }

    override fun onResume() {
        super.onResume()
        // Writes only when the flag reads true, so a resume with the flag already false changes
        // nothing.
        if (PrefsUtils.getBoolean("is_wall_native")){
            PrefsUtils.set("is_wall_native",false)
        }
    }
    override fun initView() {
        // Set first in initView, so the flag is true by the time the handlers are wired, until
        // onResume clears it.
        PrefsUtils.set("is_wall_native",true)
        // Pads this RelativeLayout using the host activity's status bar.
        StatusBarUtils.setPaddingSmart(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.msj_wkde_dbzsw)
        )
        // The FrameLayout is the container that the activity extension loads the native ad into.
        requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.fygea_grqqs_dseurl))

        ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.xwfs_iimkj_xaml), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Opens the fixed URL through WebLauncher with a title string and a trailing
                // argument of 1.
                WebLauncher.showWeb(requireActivity(),"https://beian.miit.gov.cn/#/Integrated/recordQuery","备案",1)
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<AppCompatImageView>(R.id.bgpk_wdumi_hyrd), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(),SettingsActivity::class.java))
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.maw_asrkeow_nlrlsgx), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Anko's internalStartActivity puts each pair into the Intent extras, so
                // WallpaperActivity receives "wall_type" as an Int. The five handlers from here
                // down pass 1, 2, 3, 4 and 5, one per ImageView.
                AnkoInternals.internalStartActivity(
                    requireActivity(), WallpaperActivity::class.java,
                    arrayOf<Pair<String, Any?>>("wall_type" to 1)
                )
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.nyzse_qaulcr_yimysht_kxfbs), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                AnkoInternals.internalStartActivity(
                    requireActivity(), WallpaperActivity::class.java,
                    arrayOf<Pair<String, Any?>>("wall_type" to 2)
                )
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tvy_qfjc_oset_axmr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                AnkoInternals.internalStartActivity(
                    requireActivity(), WallpaperActivity::class.java,
                    arrayOf<Pair<String, Any?>>("wall_type" to 3)
                )
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.qjg_wkkibo_xkpenfg), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                AnkoInternals.internalStartActivity(
                    requireActivity(), WallpaperActivity::class.java,
                    arrayOf<Pair<String, Any?>>("wall_type" to 4)
                )
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tjs_wyijv_otgdhfr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                AnkoInternals.internalStartActivity(
                    requireActivity(), WallpaperActivity::class.java,
                    arrayOf<Pair<String, Any?>>("wall_type" to 5)
                )
            }
        })
    }

    /**
     * Left empty because initView already sets up everything the screen needs.
     */
    override fun initData() {
    }
}
