/*
 * Fills five text views from string extras of the launching intent. Each label resource is a
 * format string that receives its extra's value, and a missing extra shows as an empty string.
 * initData loads nothing.
 */
package com.belredex.efmltzpax.monthbill

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.fh.wallpaper.hualing.R

/** Shows one bill from the extras MonthBillFragment passes; the back icon finishes. */
class BillDetailActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.bills_activity_detail

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.bills_detail_back).setOnClickListener { finish() }
        show(R.id.bills_detail_type, R.string.bills_detail_type, "billTypeName")
        show(R.id.bills_detail_name, R.string.bills_detail_name, "billName")
        show(R.id.bills_detail_amount, R.string.bills_detail_amount, "billAmount")
        show(R.id.bills_detail_date, R.string.bills_detail_date, "billDate")
        show(R.id.bills_detail_remarks, R.string.bills_detail_remarks, "remarks")
    }

    override fun initData() {
    }

    private fun show(viewId: Int, labelId: Int, key: String) {
        // getString(labelId, value) formats the label with the value; the empty-string fallback
        // keeps "null" out of the text.
        findViewById<TextView>(viewId).text = getString(labelId, intent.getStringExtra(key) ?: "")
    }
}
