/*
 * Robolectric tests of the blood sugar diary through MainActivity: the home summary, adding and
 * editing readings in WriteXueTangActivity, the history list, the detail screen and the
 * CalendarView month arrows. record() writes readings straight into BloodSugarStore. started()
 * rebuilds each screen the app opened from its recorded intent after checking the target class.
 * Time moves only through idle(), which tap and confirm call after every click.
 */
package com.belredex.efmltzpax.bloodsugar

import android.app.Activity
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.app.main.MainActivity
import com.app.main.record.bloodsugar.RecordData
import com.belredex.efmltzpax.kprzptx.store.BloodSugarStore
import com.calendar.core.utils.DateUtils
import com.common.utils.PrefsUtils
import com.fh.wallpaper.hualing.R
import com.welronor.main.bloodsugar.adapter.BloodSugarAdapter
import com.welronor.tracker.bloodsugar.calendar.CalendarView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BloodSugarDiaryTest {
    /**
     * Read once per test instance and used both to build readings and to build expected text.
     */
    private val today = DateUtils.getCurrentDate()
    private lateinit var main: MainActivity

    /** Idles two seconds, past the click guards and the calendar's delayed init. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun tap(v: View) = v.performClick().also { idle() }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * The time is today followed by hour and minute 5, so hour 9 gives [y, m, d, 9, 5], shown as
     * 09:05.
     */
    private fun record(id: Int, xtz: Double, hour: Int) =
        BloodSugarStore.insertXueTang(RecordData(id, today.copyOf(), today + intArrayOf(hour, 5), xtz))

    private fun home() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById(R.id.vwn_dsfn_mqyxkw_akjw))
        // Drains every start MainActivity made while opening, so later started() calls see only
        // what the test triggers.
        while (shadowOf(main).nextStartedActivity != null) Unit
    }

    private inline fun <reified T : Activity> started(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        // Fails at once if the app opened a different activity than expected.
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }
    }

    private fun confirm(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById(id))

    private fun assertNoReadings() {
        assertEquals("今日血糖待记录", text(main, R.id.duw_elsb_exag_xjlt))
        assertEquals("暂无记录", text(main, R.id.uanmm_ljmkpy_kzcty_obheo))
        assertEquals("--", text(main, R.id.iwgo_qmfxevy_jrcrvym))
        assertEquals("暂无记录", text(main, R.id.adjm_fddnxn_pndbc))
    }

    @Test
    fun noReadingsShowPlaceholdersAndCardOpensNothing() {
        home()
        assertNoReadings()
        // With no readings, clicking the card starts nothing.
        tap(main.findViewById(R.id.moq_iohilds_vnkao_pptosf))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun addStoresReadingWithNextIdAndHomeShowsIt() {
        // A reading with id 6 plus the counter xuetang_id at 6 means the next saved reading takes
        // id 7.
        BloodSugarStore.insertXueTang(RecordData(6, intArrayOf(2020, 1, 1), intArrayOf(2020, 1, 1, 8, 0), 7.0))
        PrefsUtils.set("xuetang_id", 6)
        home()
        tap(main.findViewById(R.id.jvyfh_atlq_tyvho))
        val add = started<WriteXueTangActivity>(main)
        val picker = add.findViewById<NumberPickerView>(R.id.dcgf_pznyw_kuyige)
        // The picker opens on 4.5, labelled 正常血糖. Setting 3.2 through the picker's internal setter
        // by reflection updates both the label and the range text.
        assertEquals("4.5", picker.displayedValues[picker.value])
        assertEquals("正常血糖", text(add, R.id.wahud_gdnemid_cqsp))
        ReflectionHelpers.callInstanceMethod<Any>(picker, "setValueInternal",
            from(Int::class.java, picker.displayedValues.indexOf("3.2")), from(Boolean::class.java, true))
        assertEquals("低血糖", text(add, R.id.wahud_gdnemid_cqsp))
        assertEquals("空腹血糖：<=3.9 mmol/L", text(add, R.id.ugv_iceae_yifjf_vpyxz))
        tap(add.findViewById(R.id.zbx_hhexgoe_wlymoj_sxdw))
        // Saving writes to the store immediately, before the confirm dialog closes the add screen.
        val saved = BloodSugarStore.getXueTangList().last()
        assertEquals(7, saved.id)
        assertEquals(3.2, saved.xtz, 0.0)
        confirm(R.id.vta_gkevl_oypmrtd)
        assertTrue(add.isFinishing)
        // The 2020 reading doesn't count for today, so the new 3.2 reading fills all four summary
        // fields.
        assertEquals("低血糖", text(main, R.id.duw_elsb_exag_xjlt))
        assertEquals("3.2", text(main, R.id.iwgo_qmfxevy_jrcrvym))
        assertEquals("低血糖", text(main, R.id.adjm_fddnxn_pndbc))
        assertEquals("3.2", text(main, R.id.snhl_kqyoyf_srpg))
        val t = saved.time!!
        assertArrayEquals(today, t.copyOf(3))
        // The date part is y.M.d without padding, and the hour and minute are zero-padded to two
        // digits.
        assertEquals("${t[0]}.${t[1]}.${t[2]} %02d:%02d".format(t[3], t[4]), text(main, R.id.nny_gbmt_pmawjtd))
    }

    @Test
    fun editShowsItsReadingAndKeepsTheIdCounter() {
        record(1, 3.2, 8)
        record(2, 5.0, 9)
        PrefsUtils.set("xuetang_id", 2)
        home()
        WriteXueTangActivity.actionStart(main, BloodSugarStore.getXueTangWithId(1)!!)
        val edit = started<WriteXueTangActivity>(main)
        assertEquals("低血糖", text(edit, R.id.wahud_gdnemid_cqsp))
        tap(edit.findViewById(R.id.zbx_hhexgoe_wlymoj_sxdw))
        tap(main.findViewById(R.id.jvyfh_atlq_tyvho))
        tap(started<WriteXueTangActivity>(main).findViewById(R.id.zbx_hhexgoe_wlymoj_sxdw))
        // The edit keeps id 1, and the later add takes 3 from the counter of 2. The store then
        // lists 2, 1, 3: the saved edit comes after reading 2.
        assertEquals(listOf(2, 1, 3), BloodSugarStore.getXueTangList().map { it.id })
    }

    @Test
    fun detailWithoutItsRecordCloses() {
        // The detail screen takes its record from this static field, so null makes it finish
        // during setup.
        BloodSugarDetailActivity.writeRecordFXBean = null
        assertTrue(Robolectric.buildActivity(BloodSugarDetailActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun pickedDayIsStored() {
        home()
        tap(main.findViewById(R.id.jvyfh_atlq_tyvho))
        val add = started<WriteXueTangActivity>(main)
        tap(add.findViewById(R.id.jiq_geczau_locef))
        // DatePicker months are zero-based, so month 4 is May and the label reads 2023.5.9.
        ShadowDialog.getLatestDialog().findViewById<DatePicker>(R.id.sugar_date_picker).updateDate(2023, 4, 9)
        confirm(R.id.sugar_date_sure)
        assertEquals("2023.5.9", text(add, R.id.fsgh_edks_iagxfr_hatf))
        tap(add.findViewById(R.id.zbx_hhexgoe_wlymoj_sxdw))
        val saved = BloodSugarStore.getXueTangList().single()
        assertArrayEquals(intArrayOf(2023, 5, 9), saved.data)
        assertArrayEquals(intArrayOf(2023, 5, 9), saved.time!!.copyOf(3))
        // A reading on another day leaves today's summary at its placeholder.
        assertEquals("今日血糖待记录", text(main, R.id.duw_elsb_exag_xjlt))
    }

    @Test
    fun historyListsNewestFirstOpensDetailAndDeletesAll() {
        record(1, 5.0, 8)
        record(2, 8.0, 9)
        home()
        tap(main.findViewById(R.id.czbfd_hwxyzmv_rotfbwe_oezzi))
        var history = started<BloodSugarHistoryActivity>(main)
        val list = history.findViewById<RecyclerView>(R.id.pco_fxrdi_oecwryo)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Newest first: reading 2 (8.0 at 09:05, 高血糖) comes before reading 1 (5.0 at 08:05).
        assertEquals("高血糖", first.findViewById<TextView>(R.id.ond_qywomfo_rjpfihs_qjtqq).text)
        assertEquals("${today.joinToString(".")} 09:05", first.findViewById<TextView>(R.id.bnt_wfivmze_hsnddsi_iqdp).text)
        assertEquals(listOf(2, 1), (list.adapter as BloodSugarAdapter).data.map { it.id })
        tap(first)
        started<BloodSugarDetailActivity>(history)
        // Tapping a row hands its record to the detail screen through the static
        // writeRecordFXBean.
        assertEquals(2, BloodSugarDetailActivity.writeRecordFXBean!!.id)
        tap(main.findViewById(R.id.czbfd_hwxyzmv_rotfbwe_oezzi))
        history = started(main)
        // Delete-all goes through a confirm dialog. Afterwards the store is empty, the adapter
        // shows its empty view and home returns to placeholders.
        tap(history.findViewById(R.id.myl_ztwmy_eqaf_ikkn))
        confirm(R.id.cwt_swovkmh_myjml)
        assertTrue(BloodSugarStore.getXueTangList().isEmpty())
        assertTrue((history.findViewById<RecyclerView>(R.id.pco_fxrdi_oecwryo).adapter as BloodSugarAdapter).hasEmptyView())
        assertNoReadings()
    }

    @Test
    fun detailSavesImageAndDeletesReading() {
        record(1, 5.0, 8)
        record(2, 8.0, 9)
        home()
        // The card opens the detail of the latest reading, 8.0 here.
        tap(main.findViewById(R.id.moq_iohilds_vnkao_pptosf))
        val detail = started<BloodSugarDetailActivity>(main)
        assertEquals("8.0", text(detail, R.id.qsdtm_dkfgz_xsmrkyc_eeolryj))
        tap(detail.findViewById(R.id.mpmw_tvpfp_cuorcp_qivfd))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Saving the image inserts exactly one PNG row into external MediaStore images.
        val insert = shadowOf(detail.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        tap(detail.findViewById(R.id.rubbj_syry_vmcuepl_dxihp))
        confirm(R.id.cwt_swovkmh_myjml)
        // After the confirmed delete the detail finishes, and home falls back to reading 1: 5.0,
        // classed 正常血糖.
        assertTrue(detail.isFinishing)
        assertEquals(listOf(1), BloodSugarStore.getXueTangList().map { it.id })
        assertEquals("5.0", text(main, R.id.snhl_kqyoyf_srpg))
        assertEquals("正常血糖", text(main, R.id.duw_elsb_exag_xjlt))
    }

    @Test
    fun calendarArrowsMoveMonthsAndEditReturnsToToday() {
        home()
        val label = R.id.wjymm_xuhqucw_oojshwm
        val cal = main.findViewById<CalendarView>(R.id.qyh_pbwt_masiy_wtta)
        // Starting on 2023.12 makes the arrows cross a year both ways: next gives 2024.1, and two
        // steps back give 2023.11.
        cal.setInitDate("2023.12").init()
        tap(main.findViewById(R.id.vpkrn_ztnj_gwnjlw))
        assertEquals("2024.1", text(main, label))
        tap(main.findViewById(R.id.serkk_obmjiew_hontnie_giti))
        tap(main.findViewById(R.id.serkk_obmjiew_hontnie_giti))
        assertEquals("2023.11", text(main, label))
        // Child 0 is the weekday header, so rows from 1 hold day cells. With blanks dropped,
        // November 2023 gives exactly 1 to 30 in order.
        val days = (1 until cal.childCount).flatMap { r -> (0 until 7).map { ((cal.getChildAt(r) as ViewGroup).getChildAt(it) as TextView).text } }
        assertEquals((1..30).map { "$it" }, days.filter { it.isNotEmpty() }.map { it.toString() })
        (main.supportFragmentManager.fragments.first { it is GlucoseHomeFragment } as GlucoseHomeFragment).edit("add")
        // edit("add") brings the calendar back to today's month.
        assertEquals("${today[0]}.${today[1]}", text(main, label))
    }
}
