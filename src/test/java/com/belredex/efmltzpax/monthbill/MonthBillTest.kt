/*
 * Drives the bill screen of MainActivity under Robolectric as a user would. open() reaches the
 * screen through a tap, add() fills AddBillActivity and hands its result back by hand, and rows(),
 * totals() and empty() read what the list, the two sums and the empty view show. Every helper that
 * taps then idles the main looper for two seconds of fake time, so posted and delayed work has run
 * before the next assertion. rows() and content() need a laid-out holder at every adapter
 * position, which the tall-screen qualifier provides. Every test begins with open(), directly or
 * through addThree(), so it starts from a fresh activity.
 */
package com.belredex.efmltzpax.monthbill

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.app.main.MainActivity
import com.fh.wallpaper.hualing.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeMenuView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

/** A tall screen, so that every row of a test month is laid out at once. */
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class MonthBillTest {
    /**
     * Replaced by open() on each call, so every helper that reads views needs open() to have run
     * first.
     */
    private lateinit var main: MainActivity
    /**
     * A getter with no backing field, so each read looks in the current activity rather than one
     * cached from an earlier open().
     */
    private val list get() = main.findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji)

    /**
     * idleFor moves the fake clock and runs every task that falls due within those two seconds,
     * delayed posts included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Returns performClick's result, which is true when a click listener ran; the callers here
     * ignore it.
     */
    private fun tap(v: View) = v.performClick().also { idle() }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * The first text sums the bills of the 收入 type and the second the others, so the three bills
     * of addThree() give "100.5" to "23.5".
     */
    private fun totals() = text(R.id.cbjxe_uaqm_kfenkw_hxlf) to text(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs)

    private fun empty() = main.findViewById<View>(R.id.eboqj_bomhpqc_jjggrjf).visibility == View.VISIBLE

    /** Day [day] of the month [offset] months from now. */
    private fun date(offset: Int, day: Int = 1) = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        // Worked example, date(-1, 3) called on 31 March: day 1 gives 1 March, the add gives 1
        // February, and the last set gives 3 February.
        add(Calendar.MONTH, offset)
        set(Calendar.DAY_OF_MONTH, day)
    }

    private fun open() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // The same view is the tab that shows MonthBillFragment in the splash test's tab table;
        // the list and the totals exist only after this tap.
        tap(main.findViewById(R.id.rfar_xhutry_azhzz_yhbe))
        // Drains every queued start, so the next nextStartedActivity read in add() or in a test
        // sees only intents started after this point.
        while (shadowOf(main).nextStartedActivity != null) Unit
    }

    /**
     * Pre-order: the view itself, then each child's subtree in child order, so first { } finds the
     * earliest match in layout order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Each shown row's texts joined by spaces. */
    private fun rows() = (0 until list.adapter!!.itemCount).map { position ->
        content(position).let { v -> (0 until v.childCount).joinToString(" ") { (v.getChildAt(it) as TextView).text } }
    }

    /** The row's own view, inside the swipe menu's frame. */
    private fun content(position: Int) =
        views(list.findViewHolderForAdapterPosition(position)!!.itemView).first { it is TextView }.parent as ViewGroup

    /** Adds a bill through AddBillActivity as started by the list's add icon; true when it was saved. */
    private fun add(type: String, name: String, amount: String, day: Calendar): Boolean {
        tap(main.findViewById(R.id.dpqhp_xuncu_lsqfuc_efzx))
        // Reading the Intent also removes it from main's queue, and the same Intent serves as the
        // request that receiveResult matches below.
        val request = shadowOf(main).nextStartedActivity
        val add = Robolectric.buildActivity(AddBillActivity::class.java, request).setup().get()
        val types = add.findViewById<RadioGroup>(R.id.bills_add_types)
        // The type is picked by its visible label; performClick on a RadioButton checks it within
        // its group.
        views(types).first { it is RadioButton && it.text == type }.performClick()
        add.findViewById<EditText>(R.id.bills_add_name).setText(name)
        add.findViewById<EditText>(R.id.bills_add_amount).setText(amount)
        // The date dialog this tap shows is read back through ShadowDialog.
        tap(add.findViewById(R.id.bills_add_date))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Calendar's month field is 0-based like DatePickerDialog's, so the three fields pass
            // through unchanged.
            updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            tap(getButton(DialogInterface.BUTTON_POSITIVE))
        }
        // A blank or unparsable amount leaves the screen open with a toast, as
        // addedBillsSitUnderTheirDayAndSumUp checks.
        tap(add.findViewById(R.id.bills_add_save))
        // Robolectric does not deliver results between activities built separately, so
        // AddBillActivity's result code and data go to main by hand, even when the save was
        // refused.
        shadowOf(main).receiveResult(request, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        idle()
        // isFinishing reads true only after the activity has called finish().
        return add.isFinishing
    }

    /**
     * Gives the same zero-padded year-month-day text that each day's header row starts with.
     */
    private fun day(c: Calendar) = SimpleDateFormat("yyyy-MM-dd").format(c.time)

    /** Two bills on day 2 and one on day 1 of this month. */
    private fun addThree() {
        open()
        // After these three adds the rows read: day 1 header, 地铁, day 2 header, 工资, 午饭, at
        // positions 0 to 4, which other tests tap and swipe by index.
        assertTrue(add("收入", "工资", "100.5", date(0, 2)))
        assertTrue(add("餐饮", "午饭", "20", date(0, 2)))
        assertTrue(add("交通", "地铁", "3.5", date(0, 1)))
    }

    /** Taps the row's delete item as a finger would after swiping it open. */
    private fun swipeDelete(position: Int) = tap(views(list.findViewHolderForAdapterPosition(position)!!.itemView)
        .first { it is SwipeMenuView && it.childCount > 0 }.let { (it as ViewGroup).getChildAt(0) })

    @Test
    fun emptyMonthShowsZeroTotalsAndEmptyView() {
        open()
        // An empty month shows plain "0" in both sums.
        assertEquals("0" to "0", totals())
        assertTrue(empty())
    }

    @Test
    fun addedBillsSitUnderTheirDayAndSumUp() {
        addThree()
        // Days come in ascending order and each header sums only its own bills. 收入 rows carry a
        // plus sign, the others a minus, and amounts keep no trailing zeros ("20", not "20.0").
        assertEquals(listOf("${day(date(0, 1))} 收入 0 支出 3.5", "交通 地铁 -3.5",
            "${day(date(0, 2))} 收入 100.5 支出 20", "收入 工资 +100.5", "餐饮 午饭 -20"), rows())
        assertEquals("100.5" to "23.5", totals())
        assertFalse(empty())

        // A blank amount is refused with a toast, a partly numeric one is refused as well, and
        // neither adds a row.
        assertFalse(add("餐饮", "空", "", date(0, 1)))
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast())
        assertFalse(add("餐饮", "错", "1a", date(0, 1)))
        assertEquals(5, rows().size)
    }

    @Test
    fun tapBillOpensDetailAndHeaderOpensNothing() {
        addThree()
        // Position 0 is a day header, so tapping it starts nothing.
        tap(content(0))
        assertNull(shadowOf(main).nextStartedActivity)
        // Position 3 is the 工资 bill.
        tap(content(3))
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // These are every TextView of the detail screen in layout order, the back label included;
        // the last label has no value because the bill was saved with none.
        assertEquals(listOf("返回", "类型：收入", "名称：工资", "金额：100.5", "日期：${day(date(0, 2))}", "备注："),
            views(detail.window.decorView).filterIsInstance<TextView>().map { it.text.toString() })
        tap(detail.findViewById(R.id.bills_detail_back))
        assertTrue(detail.isFinishing)
    }

    @Test
    fun swipeDeleteBillThenDay() {
        addThree()
        // Position 4 is 午饭, so day 2's expense drops to 0 and the expense total from 23.5 to 3.5.
        swipeDelete(4)
        assertEquals("100.5" to "3.5", totals())
        assertEquals(listOf("${day(date(0, 1))} 收入 0 支出 3.5", "交通 地铁 -3.5",
            "${day(date(0, 2))} 收入 100.5 支出 0", "收入 工资 +100.5"), rows())
        // Position 1 is 地铁, the only bill of day 1, so day 1's header disappears along with it.
        swipeDelete(1)
        assertEquals("100.5" to "0", totals())
        assertEquals(listOf("${day(date(0, 2))} 收入 100.5 支出 0", "收入 工资 +100.5"), rows())
        // Position 0 is now day 2's header; swiping it away removes the day together with its last
        // bill.
        swipeDelete(0)
        assertEquals("0" to "0", totals())
        assertTrue(empty())
    }

    @Test
    fun monthChooserShowsPickedMonth() {
        open()
        // The bill lands in last month, so the current month stays empty.
        assertTrue(add("餐饮", "早饭", "8", date(-1, 3)))
        assertTrue(empty())
        for (offset in listOf(-1, -2)) {
            tap(main.findViewById(R.id.szqqw_cfgt_fembpnx))
            val dialog = ShadowDialog.getLatestDialog()
            // Hidden pickers are filtered out; only the year and month pickers must remain.
            val pickers = views(dialog.window!!.decorView).filterIsInstance<NumberPicker>().filter { it.visibility == View.VISIBLE }
            assertEquals(2, pickers.size)
            pickers[0].value = date(offset)[Calendar.YEAR]
            // The month picker takes the same 0-based month number that Calendar returns.
            pickers[1].value = date(offset)[Calendar.MONTH]
            tap(views(dialog.window!!.decorView).first { it is TextView && it.text == "确定" })
            assertFalse(dialog.isShowing)
            // The two texts together must show the chosen year and month as yyyy-MM.
            assertEquals(SimpleDateFormat("yyyy-MM").format(date(offset).time),
                text(R.id.mxzc_mcxrdef_tgwmt_iihi) + "-" + text(R.id.okpa_bwix_pnsdtbn))
            // Two months back holds no bill, so only that month shows the empty view.
            assertEquals(offset == -2, empty())
            if (offset == -1) assertEquals(listOf("${day(date(-1, 3))} 收入 0 支出 8", "餐饮 早饭 -8"), rows())
        }
    }

    @Test
    fun pullsMoveToLaterAndEarlierCachedMonths() {
        open()
        // Bills go into months +2, -1, +1 and -3, leaving the current month empty.
        for (offset in listOf(2, -1, 1, -3)) assertTrue(add("餐饮", "m$offset", "5", date(offset)))
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp)
        // Pulling down from the empty current month must land on month +1, the nearest later month
        // with a bill, not on +2.
        refresh.autoRefresh()
        idle()
        // drop(1) skips the day header, leaving only the bill rows.
        assertEquals(listOf("餐饮 m1 -5"), rows().drop(1))
        // The month slides in; pulls are off until the slide ends, as it does once the list is drawn.
        list.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
        // Loading more from +1 must skip the empty current month and land on -1, not on -3.
        refresh.autoLoadMore()
        idle()
        assertEquals(listOf("餐饮 m-1 -5"), rows().drop(1))
    }
}
