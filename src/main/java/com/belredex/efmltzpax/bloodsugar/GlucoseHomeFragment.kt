/*
 * Shows a blood sugar home screen: a status card for the latest reading taken today, a card for
 * the newest stored reading, a month calendar, and buttons that open the history, detail and entry
 * screens. Both cards are filled from the full list in BloodSugarStore on every refresh, so they
 * always show what is stored now. The fragment passes itself as a BloodSugarEditListener to the
 * screens it opens, and their edit callback redraws both cards and moves the calendar to today. A
 * shared preference flag marks that the home screen was set up, and onResume clears it again.
 */
package com.belredex.efmltzpax.bloodsugar

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belredex.efmltzpax.kprzptx.callback.BloodSugarEditListener
import com.belredex.efmltzpax.kprzptx.dialog.DateSelectDialog
import com.welronor.tracker.bloodsugar.calendar.CalendarView
import com.belredex.efmltzpax.kprzptx.store.BloodSugarStore
import com.app.main.record.bloodsugar.RecordData
import com.app.ui.base.BaseFragment
import com.fh.wallpaper.hualing.R
import com.calendar.core.utils.DateUtils
import com.common.utils.ClickUtils
import com.common.utils.PrefsUtils
import com.common.utils.StatusBarUtils
import com.ads.loader.loadGGNative

/**
 * Refreshes run synchronously on the main thread through requireView(), so they are only valid
 * while the fragment has a view.
 */
class GlucoseHomeFragment : BaseFragment(), BloodSugarEditListener {


    /**
     * Holds the newest stored record after each refresh, or null when the store is empty; the
     * detail click reads it.
     */
    private var recordXueTangBean: RecordData? = null

    /**
     * The date as an array of year, month and day, starting as today and replaced by each calendar
     * selection; the code applies !! to it everywhere.
     */
    private var cDate: IntArray? = DateUtils.getCurrentDate()

    override fun onResume() {
        super.onResume()
        // Whenever the flag is true here it is reset to false, so it stays true only between
        // initView and the next resume.
        if (PrefsUtils.getBoolean("is_home_xt")) {
            PrefsUtils.set("is_home_xt", false)
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.ansdip_wulbxz
    }

    override fun initView() {

        PrefsUtils.set("is_home_xt", true)
        requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.zrx_fdpyt_wztcp))
        StatusBarUtils.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.yjjzb_mmog_tgwn))
        StatusBarUtils.darkMode(requireActivity(), false)
        // The day label joins the array with dots and no zero padding, so {y, m, d} becomes
        // "y.m.d"; the month label below drops the day.
        requireView().findViewById<TextView>(R.id.lfs_rfkeig_njhvchm_kkwhes).text = "${cDate!![0]}.${cDate!![1]}.${cDate!![2]}"
        requireView().findViewById<TextView>(R.id.wjymm_xuhqucw_oojshwm).text = "${cDate!![0]}.${cDate!![1]}"
        // The calendar is initialised after a short delay so the view is laid out first
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            requireView().findViewById<CalendarView>(R.id.qyh_pbwt_masiy_wtta)
                    .setInitDate("${cDate!![0]}.${cDate!![1]}")
                    .setSingleDate("${cDate!![0]}.${cDate!![1]}.${cDate!![2]}")
                    .init()
        }, 100)

        showTodayState()

        showNewXueTang()

        // A chosen day is stored in cDate, but showNewXueTang reads the whole store and not that
        // day, so the card keeps showing the newest record overall.
        requireView().findViewById<CalendarView>(R.id.qyh_pbwt_masiy_wtta)
                .setOnSingleChooseListener { _, day ->
                    cDate = day.getSolar()
                    showNewXueTang()
                }

        // Paging the calendar only rewrites the month header from the new page's year and month;
        // cDate is left unchanged.
        requireView().findViewById<CalendarView>(R.id.qyh_pbwt_masiy_wtta)
                .setOnPagerChangeListener { _, date ->
                    requireView().findViewById<TextView>(R.id.wjymm_xuhqucw_oojshwm).text = "${date!![0]}.${date[1]}"
                }

        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.mpbl_rocjnpn_pnhekkz), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                DateSelectDialog(requireActivity()).show()
            }
        })

        ClickUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.serkk_obmjiew_hontnie_giti), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireView().findViewById<CalendarView>(R.id.qyh_pbwt_masiy_wtta).lastMonth()
            }
        })

        ClickUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.vpkrn_ztnj_gwnjlw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireView().findViewById<CalendarView>(R.id.qyh_pbwt_masiy_wtta).nextMonth()
            }
        })

        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.czbfd_hwxyzmv_rotfbwe_oezzi), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                BloodSugarHistoryActivity.actionStart(requireActivity(), this@GlucoseHomeFragment)
            }
        })

        // Nothing opens until a refresh has found at least one stored record.
        ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.moq_iohilds_vnkao_pptosf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (recordXueTangBean != null) {
                    BloodSugarDetailActivity.actionStart(requireActivity(), recordXueTangBean!!, this@GlucoseHomeFragment)
                }
            }
        })

        // This entry button and the image below start the same entry screen with a fresh record
        // stamped with the current date and time; showNewXueTang shows only one of the two.
        ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.jvyfh_atlq_tyvho), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                WriteXueTangActivity.actionStart(requireActivity(), RecordData(data = DateUtils.getCurrentDate(), time = DateUtils.getCurrentDateTime()), this@GlucoseHomeFragment)
            }
        })

        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.dqq_lzztirm_bihjz_kswo), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                WriteXueTangActivity.actionStart(requireActivity(), RecordData(data = DateUtils.getCurrentDate(), time = DateUtils.getCurrentDateTime()), this@GlucoseHomeFragment)
            }
        })
    }

    override fun initData() {

    }

    private fun showTodayState() {
        val xueTangList = BloodSugarStore.getXueTangList()

        // Each element is matched by its whole date array against a fresh getCurrentDate() call,
        // so only records from today are kept, in store order.
        var todayXtList = ArrayList<RecordData>()
        for (o in xueTangList) {
            if (o.data.contentEquals(DateUtils.getCurrentDate())) {
                todayXtList.add(o)
            }
        }

        // This is -1 for an empty list, but it is only read inside the non-empty branch.
        val lastIndex = todayXtList.size - 1

        // The latest record of today decides the state: low, normal or high
        if (todayXtList.isNotEmpty()) {
            // The last of today's matches in store order sets the state: below 4 is low, and 4 to
            // 6.1 inclusive is normal.
            if (todayXtList[lastIndex].xtz < 4) {
                // Example: readings 3.8 then 7.2 today leave 7.2 last, which is above 6.1 and
                // takes the third branch; a 6.1 reading counts as normal and 6.15 does not.
                requireView().findViewById<ImageView>(R.id.ldw_sjioy_amdani).setBackgroundResource(R.mipmap.bqldpv_xfmral)
                requireView().findViewById<TextView>(R.id.duw_elsb_exag_xjlt).text = "低血糖"
                requireView().findViewById<TextView>(R.id.uanmm_ljmkpy_kzcty_obheo).text = "您的血糖偏低，如有不适，请尽快联系医生"

            } else if (4 <= todayXtList[lastIndex].xtz && todayXtList[lastIndex].xtz <= 6.1) {
                requireView().findViewById<ImageView>(R.id.ldw_sjioy_amdani).setBackgroundResource(R.mipmap.amjwnq_ennptkv_wiqqtnv)
                requireView().findViewById<TextView>(R.id.duw_elsb_exag_xjlt).text = "正常血糖"
                requireView().findViewById<TextView>(R.id.uanmm_ljmkpy_kzcty_obheo).text = "您今天的血糖状态很好，尽量保持哦"
            } else {
                requireView().findViewById<ImageView>(R.id.ldw_sjioy_amdani).setBackgroundResource(R.mipmap.smtqulh_asiq)
                requireView().findViewById<TextView>(R.id.duw_elsb_exag_xjlt).text = "高血糖"
                requireView().findViewById<TextView>(R.id.uanmm_ljmkpy_kzcty_obheo).text = "您的血糖偏高，如有不适，请尽快联系医生"
            }
            requireView().findViewById<TextView>(R.id.iwgo_qmfxevy_jrcrvym).text = todayXtList[lastIndex].xtz.toString()
        } else {
            // With no reading today, the status text, advice, value and icon all switch to the
            // "waiting for a record" state.
            requireView().findViewById<TextView>(R.id.duw_elsb_exag_xjlt).text = "今日血糖待记录"
            requireView().findViewById<TextView>(R.id.uanmm_ljmkpy_kzcty_obheo).text = "暂无记录"
            requireView().findViewById<TextView>(R.id.iwgo_qmfxevy_jrcrvym).text = "--"
            requireView().findViewById<ImageView>(R.id.ldw_sjioy_amdani).setBackgroundResource(R.mipmap.ftfzs_ghgjyk_eirdp)
        }

        // Today's card is always followed by a refresh of the newest-record card, so callers get
        // both cards by calling this method alone.
        showNewXueTang()

    }

    private fun showNewXueTang() {
        val xueTangList = BloodSugarStore.getXueTangList()

        // The isFirstXueTang preference picks which of the two entry buttons is visible; the other
        // one is set to GONE.
        if (PrefsUtils.getBoolean("isFirstXueTang")) {
            requireView().findViewById<RelativeLayout>(R.id.jvyfh_atlq_tyvho).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.dqq_lzztirm_bihjz_kswo).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.jvyfh_atlq_tyvho).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.dqq_lzztirm_bihjz_kswo).visibility = View.GONE
        }
        if (xueTangList.isNotEmpty()) {
            // The last element of the store is treated as the newest record, whatever its date.
            recordXueTangBean = xueTangList.get(xueTangList.size - 1)
            // The same three ranges as today's card decide the badge background and label here.
            if (recordXueTangBean!!.xtz < 4) {
                requireView().findViewById<TextView>(R.id.rrcp_facqg_wbkk).setBackgroundResource(R.drawable.uylm_gvpp_xqob)
                requireView().findViewById<TextView>(R.id.adjm_fddnxn_pndbc).text = "低血糖"
            } else if (4 <= recordXueTangBean!!.xtz && recordXueTangBean!!.xtz <= 6.1) {
                requireView().findViewById<TextView>(R.id.rrcp_facqg_wbkk).setBackgroundResource(R.drawable.ahlkw_ljebm_swvsh)
                requireView().findViewById<TextView>(R.id.adjm_fddnxn_pndbc).text = "正常血糖"
            } else {
                requireView().findViewById<TextView>(R.id.rrcp_facqg_wbkk).setBackgroundResource(R.drawable.jzul_skiwxxi_ggizx)
                requireView().findViewById<TextView>(R.id.adjm_fddnxn_pndbc).text = "高血糖"
            }
            // The time array must have at least five elements, read as year, month, day, hour and
            // minute; hour and minute are zero padded, so 9 and 5 print as "09:05".
            requireView().findViewById<TextView>(R.id.nny_gbmt_pmawjtd).text = "${recordXueTangBean!!.time!![0]}.${recordXueTangBean!!.time!![1]}.${recordXueTangBean!!.time!![2]} ${String.format("%02d", recordXueTangBean!!.time!![3])}:${String.format("%02d", recordXueTangBean!!.time!![4])}"
            requireView().findViewById<TextView>(R.id.snhl_kqyoyf_srpg).text = recordXueTangBean!!.xtz.toString()

        } else {
            // Clearing the field makes the detail click do nothing, and the badge falls back to
            // the normal-range background.
            recordXueTangBean = null
            requireView().findViewById<TextView>(R.id.adjm_fddnxn_pndbc).text = "暂无记录"
            requireView().findViewById<TextView>(R.id.nny_gbmt_pmawjtd).text = ""
            requireView().findViewById<TextView>(R.id.snhl_kqyoyf_srpg).text = "--"
            requireView().findViewById<TextView>(R.id.rrcp_facqg_wbkk).setBackgroundResource(R.drawable.ahlkw_ljebm_swvsh)
        }


    }

    /**
     * The status string is ignored, and any edit from the opened screens causes a full refresh;
     * today() then moves the calendar back to the current day.
     */
    override fun edit(status: String) {
        showTodayState()
        requireView().findViewById<CalendarView>(R.id.qyh_pbwt_masiy_wtta).today()
    }


}
