/*
 * Renders a flat list of BillListItem in which isHeader chooses the row kind. Day rows read
 * dailyBillDetail, and bill rows read userAccountBook. Holders are anonymous ViewHolders that look
 * up their views by id on every bind. A row tap passes its adapter position to the listener given
 * to setClickListener.
 */
package com.belredex.efmltzpax.monthbill

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.accountbook.app.monthbill.bean.BillListItem
import com.fh.wallpaper.hualing.R

/** One month's rows: a day header (date, income, expenditure) or a bill (type, name, signed amount). */
class MonthBillAdapter(private val dataList: MutableList<BillListItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var clickListener: ((Int) -> Unit)? = null

    /** [listener] gets the adapter position of a tapped row. */
    fun setClickListener(listener: (Int) -> Unit) {
        clickListener = listener
    }

    override fun getItemViewType(position: Int): Int = if (dataList[position].isHeader) TYPE_DAY else TYPE_BILL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_DAY) R.layout.bills_item_day else R.layout.bills_item_bill
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        val holder = object : RecyclerView.ViewHolder(view) {}
        // The listener is set once per holder and reads bindingAdapterPosition at tap time, so a
        // recycled holder reports its current row; the value is NO_POSITION (-1) while the item is
        // being removed.
        view.setOnClickListener { clickListener?.invoke(holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        val view = holder.itemView
        if (item.isHeader) {
            val day = item.dailyBillDetail
            view.text(R.id.bills_day_date, day.date)
            view.text(R.id.bills_day_income, view.context.getString(R.string.bills_income_of, day.incomeAmount))
            view.text(R.id.bills_day_expenditure, view.context.getString(R.string.bills_expenditure_of, day.expenditureAmount))
        } else {
            val bill = item.userAccountBook
            view.text(R.id.bills_bill_type, bill.billTypeName)
            view.text(R.id.bills_bill_name, bill.billName)
            // The sign comes from the type alone: an income bill of 20 shows "+20", and any other
            // type shows "-20".
            view.text(R.id.bills_bill_amount, (if (bill.billTypeName == INCOME) "+" else "-") + bill.billAmount)
        }
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Runs a findViewById lookup on every bind, because the holders cache no views.
     */
    private fun View.text(id: Int, text: String?) {
        findViewById<TextView>(id).text = text
    }

    companion object {
        /** The only bill type counted as income; every other type is an expenditure. */
        const val INCOME = "收入"
        private const val TYPE_DAY = 0
        private const val TYPE_BILL = 1
    }
}
