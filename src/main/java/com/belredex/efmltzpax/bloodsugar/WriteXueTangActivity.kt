/*
 * Lets the user enter or edit one blood sugar reading: a date, a value picked from a number wheel,
 * and a label that shows whether the value is low, normal or high. The record and an optional
 * listener reach the screen through companion fields set by actionStart, not through the intent.
 * initData picks the record id and loads date, time and value, and both it and the wheel listener
 * pass the value to initXtqk. Saving first goes through an ad load; its callback toAddXueTang
 * stores the record, updates the id counter, notifies the listener and shows a confirm dialog that
 * closes the screen.
 */
package com.belredex.efmltzpax.bloodsugar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.androidx.basis.BasisTask
import com.app.main.base.BaseActivity
import com.app.main.record.bloodsugar.RecordData
import com.belredex.efmltzpax.kprzptx.callback.BloodSugarEditListener
import com.belredex.efmltzpax.kprzptx.dialog.DateSelectDialog
import com.belredex.efmltzpax.kprzptx.dialog.SingleConfirmDialog
import com.belredex.efmltzpax.kprzptx.store.BloodSugarStore
import com.fh.wallpaper.hualing.R
import com.common.utils.ClickUtils
import com.common.utils.PrefsUtils
import com.common.utils.StatusBarUtils
import com.ads.loader.loadFull
import com.ads.loader.loadReward

class WriteXueTangActivity : BaseActivity() {
    public override fun setLayoutId(): Int {
        return R.layout.nxwagwu_elfkxvx_kkzjggn
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the flag is set as soon as the user leaves this screen, even
        // without saving.
        PrefsUtils.set("isFirst", true)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // Set on every view setup, whether or not a reading is later saved.
        PrefsUtils.set("is_home_xt", true)
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.oifqv_oyrkp_wgxcc))
        StatusBarUtils.darkMode(this, true)
        val back = findViewById<ImageView>(R.id.owob_brnyerw_bihki)
        ClickUtils.doubleClick(back, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        val riQi = findViewById<TextView>(R.id.fsgh_edks_iagxfr_hatf)
        // Reads the first three entries of the record's date array; if the array is null each part
        // prints as "null".
        riQi.text = "${writeRecordFXBean?.data?.get(0)}.${writeRecordFXBean?.data?.get(1)}.${writeRecordFXBean?.data?.get(2)}"
        // Uses whatever xtz holds at this moment, 4.5 unless it has already been set.
        initXtqk(xtz)

        findViewById<NumberPickerView>(R.id.dcgf_pznyw_kuyige).setOnValueChangeListenerInScrolling { picker, _, newVal ->
            val num = picker.displayedValues[newVal]
            xtz = num.toDouble()
            initXtqk(xtz)
        }

        val tvPickerDate = findViewById<TextView>(R.id.jiq_geczau_locef)
        ClickUtils.doubleClick(tvPickerDate, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val dialog = DateSelectDialog(this@WriteXueTangActivity)
                dialog.setOnSureListener(object : DateSelectDialog.OnClickListener {
                    override fun sure(year: Int, month: Int, day: Int) {
                        mYear = year
                        mMonth = month
                        mDay = day
                        // data gets a fresh array, but time is written in place, so when it came
                        // from the record the record's own array changes before any save.
                        data = intArrayOf(mYear, mMonth, mDay)
                        time?.let { it[0] = mYear; it[1] = mMonth; it[2] = mDay }
                        riQi.text = "$mYear.$mMonth.$mDay"
                    }
                })
                dialog.show()
            }
        })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.zbx_hhexgoe_wlymoj_sxdw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                PrefsUtils.set("isFirstXueTang", true)
                // The boolean result only picks which ad loader runs; both are given toAddXueTang
                // as the callback.
                if (BasisTask.exeTaskEventResultBoolen(null, 5))
                    loadReward { toAddXueTang() }
                else loadFull { toAddXueTang() }
            }
        })
    }

    override fun initData() {
        // An id of 0 marks a new record: it takes 1 when the store is empty, or the stored counter
        // plus one, so a counter of 7 gives id 8.
        if (writeRecordFXBean != null && writeRecordFXBean?.id == 0) {
            xueTangId = 1
            if (BloodSugarStore.getXueTangList().size != 0)
                xueTangId = getXueTangId() + 1
            data = writeRecordFXBean?.data
            time = writeRecordFXBean?.time
            xtz = 4.5

        } else {
            // With no record at all this branch also runs, giving id 0, null date and time, and
            // 4.5.
            xueTangId = writeRecordFXBean?.id ?: 0
            data = writeRecordFXBean?.data
            time = writeRecordFXBean?.time
            xtz = writeRecordFXBean?.xtz ?: 4.5
        }
        val num = resources.getStringArray(R.array.kme_xnbomr_hycti)
        findViewById<NumberPickerView>(R.id.dcgf_pznyw_kuyige).refreshByNewDisplayedValues(num)
        // Matches on Double.toString, so 5.0 looks for "5.0"; with no exact match indexOf returns
        // -1.
        findViewById<NumberPickerView>(R.id.dcgf_pznyw_kuyige).value = num.indexOf(xtz.toString())
        initXtqk(xtz)
    }

    @SuppressLint("SetTextI18n")
    private fun initXtqk(xtz: Double) {
        // Bands: below 4.0 is low, 4.0 to 6.1 is normal, and anything else is high.
        if (xtz < 4.0) {//低血糖
            findViewById<TextView>(R.id.wahud_gdnemid_cqsp).text = "低血糖"
            findViewById<TextView>(R.id.ajqx_oappj_yokmpd_plix).text = "您的血糖偏低，如有不适，请尽快联系医生"
            // Exactly one of the three icons is visible in each band.
            findViewById<ImageView>(R.id.wgmm_ilnx_natrrao_wfetu).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.xovk_moth_wnahb).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.qhf_exai_xorub_arxtnf).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.ugv_iceae_yifjf_vpyxz).text = "空腹血糖：<=3.9 mmol/L"
        } else if (4.0 <= xtz && xtz <= 6.1) {//正常
            findViewById<TextView>(R.id.wahud_gdnemid_cqsp).text = "正常血糖"
            findViewById<TextView>(R.id.ajqx_oappj_yokmpd_plix).text = "您今天的血糖状态很好，尽量保持哦"
            findViewById<ImageView>(R.id.wgmm_ilnx_natrrao_wfetu).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.xovk_moth_wnahb).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.qhf_exai_xorub_arxtnf).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.ugv_iceae_yifjf_vpyxz).text = "空腹血糖：4.0-6.1 mmol/L"
        } else {//高血糖
            findViewById<TextView>(R.id.wahud_gdnemid_cqsp).text = "高血糖"
            findViewById<TextView>(R.id.ajqx_oappj_yokmpd_plix).text = "您的血糖偏高，如有不适，请尽快联系医生"
            findViewById<ImageView>(R.id.wgmm_ilnx_natrrao_wfetu).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.xovk_moth_wnahb).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.qhf_exai_xorub_arxtnf).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ugv_iceae_yifjf_vpyxz).text = "空腹血糖：>=6.2 mmol/L"
        }
    }

    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0
    /**
     * Date array saved with the record; replaced whole when a new date is picked.
     */
    private var data: IntArray? = null
    private var time: IntArray? = null
    /**
     * Id written into the record on save; set once in initData.
     */
    private var xueTangId = 0
    /**
     * Current reading in mmol/L; 4.5 is the value used for a new record.
     */
    private var xtz = 4.5

    fun toAddXueTang() {
        // The counter keeps the highest id given, so the next new record takes a free id + 1 even
        // after an older record is edited.
        setXueTangId(maxOf(xueTangId, getXueTangId()))
        // Copies the screen's state back into the shared record object before it is stored.
        writeRecordFXBean?.id = xueTangId
        writeRecordFXBean?.data = data
        writeRecordFXBean?.time = time
        writeRecordFXBean?.xtz = xtz
        if (writeRecordFXBean != null) {
            BloodSugarStore.insertXueTang(writeRecordFXBean!!)
        }
        // The listener is always told "add", for new and edited records alike.
        editXueTangInterface?.edit("add")
        val dialog = SingleConfirmDialog(this@WriteXueTangActivity)
        dialog.setOnSureListener(object : SingleConfirmDialog.OnClickListener {
            override fun sure() {
                // The screen closes only after the user confirms the dialog.
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    private fun setXueTangId(id: Int) {
        PrefsUtils.set("xuetang_id", id)
    }

    private fun getXueTangId(): Int {
        // Counter kept in preferences under "xuetang_id"; initData and toAddXueTang read it to set
        // new ids.
        return PrefsUtils.getInt("xuetang_id")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the record and the caller's listener once the screen is closed for good.
        if (isFinishing) {
            writeRecordFXBean = null
            editXueTangInterface = null
        }
    }

    companion object {
        /**
         * Static so actionStart can hand the record over; every instance of the screen reads the
         * same pair until onDestroy clears it.
         */
        private var writeRecordFXBean: RecordData? = null
        private var editXueTangInterface: BloodSugarEditListener? = null

        fun actionStart(
            activity: Activity,
            writeRecordFXBean: RecordData,
            editXueTangInterface: BloodSugarEditListener? = null
        ) {
            // Must be set before the activity starts, since initData and initView read these
            // fields rather than intent extras.
            WriteXueTangActivity.writeRecordFXBean = writeRecordFXBean
            WriteXueTangActivity.editXueTangInterface = editXueTangInterface
            activity.startActivity(Intent(activity, WriteXueTangActivity::class.java))
        }
    }
}
