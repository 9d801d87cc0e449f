/*
 * Collects one bill from a form and merges it into the month list cached under KEY. HistoryManager
 * clears the same key as "billInfoList". The shared calendar holds the picked date: the picker
 * changes it, and showDate, save and monthAfter read it. New days and bills take ids that continue
 * from the largest id already cached. A successful save writes the whole list back, sets RESULT_OK
 * and finishes.
 */
package com.belredex.efmltzpax.monthbill

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.accountbook.app.monthbill.bean.DailyBillDetail
import com.accountbook.app.monthbill.bean.HomeBillBean
import com.accountbook.app.monthbill.bean.MonthBillInfo
import com.accountbook.app.monthbill.bean.UserAccountBook
import com.accountbook.app.monthbill.cache.DataCacheManager
import com.app.main.base.BaseActivity
import com.common.utils.ToastUtils
import com.fh.wallpaper.hualing.R
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Adds one bill (type, name, amount, date, remarks) to the cached month and day it falls on, creating
 * them when missing, and adds its amount to their income or expenditure. Months and days are kept in
 * date order, so the list's pulls reach the nearest cached month.
 */
class AddBillActivity : BaseActivity() {
    /**
     * Starts at today and changes only through the date picker, so every read in save sees the
     * same picked day.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Both formats are zero-padded, so comparing them as text in insertInOrder follows date order:
     * "03" sorts before "10", whereas an unpadded "3" would sort after it.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val monthFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())

    override fun setLayoutId(): Int = R.layout.bills_activity_add

    override fun initView(savedInstanceState: Bundle?) {
        val types = findViewById<RadioGroup>(R.id.bills_add_types)
        // Adds one radio button per string-array entry; a button's text later becomes the bill's
        // type and is compared with MonthBillAdapter.INCOME.
        for (type in resources.getStringArray(R.array.bills_types)) {
            types.addView(RadioButton(this).apply {
                id = View.generateViewId()
                text = type
            })
        }
        // Pre-checks the first type so checkedRadioButtonId in save is set; with an empty array,
        // getChildAt(0) returns null and this line throws.
        types.check(types.getChildAt(0).id)
        showDate()
        findViewById<TextView>(R.id.bills_add_date).setOnClickListener {
            // The picker's month is 0-based like Calendar's, so it passes straight into
            // calendar.set.
            DatePickerDialog(this, { _, year, month, day ->
                calendar.set(year, month, day)
                showDate()
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
        findViewById<TextView>(R.id.bills_add_save).setOnClickListener { save() }
    }

    override fun initData() {
    }

    private fun showDate() {
        findViewById<TextView>(R.id.bills_add_date).text = dayFormat.format(calendar.time)
    }

    private fun save() {
        // Blank or non-numeric text gives null, and the bill is rejected with a toast; negative
        // values and any scale, such as "-3.50", are accepted.
        val amount = findViewById<EditText>(R.id.bills_add_amount).text.toString().trim().toBigDecimalOrNull()
        if (amount == null) {
            ToastUtils.showShort(getString(R.string.bills_amount_invalid))
            return
        }
        val types = findViewById<RadioGroup>(R.id.bills_add_types)
        val type = findViewById<RadioButton>(types.checkedRadioButtonId).text.toString()
        val date = dayFormat.format(calendar.time)
        val month = monthFormat.format(calendar.time)
        val billInfoList = DataCacheManager.getInstance().getDataList<MonthBillInfo>(KEY) ?: mutableListOf()
        // Takes the largest id among all days and bills in all months, or 0 for an empty cache;
        // days and bills share one counter, so with ids up to 7, a new day gets 8 and its bill
        // gets 9.
        var lastId = billInfoList.flatMap { it.jzHomeBillBean.dailyBillDetailList }
            .flatMap { day -> day.userAccountBooks.map { it.id } + day.id }.maxOrNull() ?: 0

        // If the month appears more than once, the last entry wins; a new month starts with "0"
        // totals and its neighbouring months as text.
        val home = (billInfoList.lastOrNull { it.date == month } ?: MonthBillInfo().also {
            it.date = month
            it.jzHomeBillBean = HomeBillBean().apply {
                totalIncomeAmount = "0"
                totalExpenditureAmount = "0"
                // For a January pick, monthAfter(-1) rolls back into December of the previous
                // year.
                lastMonth = monthAfter(-1)
                nextMonth = monthAfter(1)
                dailyBillDetailList = mutableListOf()
            }
            billInfoList.insertInOrder(it) { info -> info.date }
        }).jzHomeBillBean
        val day = home.dailyBillDetailList.firstOrNull { it.date == date } ?: DailyBillDetail().also {
            it.id = ++lastId
            it.date = date
            it.incomeAmount = "0"
            it.expenditureAmount = "0"
            it.userAccountBooks = mutableListOf()
            home.dailyBillDetailList.insertInOrder(it) { detail -> detail.date }
        }
        day.userAccountBooks.add(UserAccountBook().apply {
            id = ++lastId
            dailyBillId = day.id
            billTypeName = type
            billName = findViewById<EditText>(R.id.bills_add_name).text.toString().trim()
            // toPlainString keeps exponent notation such as 1E+3 out of the stored text.
            billAmount = amount.toPlainString()
            billDate = date
            remarks = findViewById<EditText>(R.id.bills_add_remarks).text.toString().trim()
        })
        // Only the INCOME type counts as income; every other type adds to expenditure. Totals are
        // stored as text and parsed on each add, so "12.5" plus 3 becomes "15.5".
        if (type == MonthBillAdapter.INCOME) {
            day.incomeAmount = BigDecimal(day.incomeAmount).add(amount).toString()
            home.totalIncomeAmount = BigDecimal(home.totalIncomeAmount).add(amount).toString()
        } else {
            day.expenditureAmount = BigDecimal(day.expenditureAmount).add(amount).toString()
            home.totalExpenditureAmount = BigDecimal(home.totalExpenditureAmount).add(amount).toString()
        }
        // Saves the whole list, including any month or day created above.
        DataCacheManager.getInstance().setDataList(KEY, billInfoList)
        setResult(RESULT_OK)
        finish()
    }

    private fun monthAfter(months: Int): String {
        // Clones the calendar so that stepping months leaves the picked date unchanged.
        val month = calendar.clone() as Calendar
        month.set(Calendar.DAY_OF_MONTH, 1)
        month.add(Calendar.MONTH, months)
        return monthFormat.format(month.time)
    }

    /** Inserts [item] before the first element whose date is later than its own. */
    private fun <T> MutableList<T>.insertInOrder(item: T, date: (T) -> String) {
        // Because the test is strictly later, an item with an equal date goes after the existing
        // ones; inserting 03 into [01, 05] gives index 1, and when nothing is later, -1 appends at
        // the end.
        val index = indexOfFirst { date(it) > date(item) }
        add(if (index < 0) size else index, item)
    }

    companion object {
        private const val KEY = "billInfoList"
    }
}
