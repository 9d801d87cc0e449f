/*
 * Shows one blood sugar record handed over through static companion fields: its time, its value,
 * and a status block chosen by the value's range. actionStart stores the record and an optional
 * listener before launching. initView reads them, and onDestroy clears both only when the screen
 * is finishing. Delete removes the record from BloodSugarStore and sends "delete" to the listener.
 * Save renders one layout to a bitmap and writes it to the album from inside the block passed to
 * checkPermisssion.
 */
package com.belredex.efmltzpax.bloodsugar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.belredex.efmltzpax.kprzptx.callback.BloodSugarEditListener
import com.belredex.efmltzpax.kprzptx.dialog.DeleteConfirmDialog
import com.belredex.efmltzpax.kprzptx.store.BloodSugarStore
import com.belredex.efmltzpax.kprzptx.store.ScreenshotUtils
import com.app.main.record.bloodsugar.RecordData
import com.fh.wallpaper.hualing.R
import com.common.utils.ClickUtils
import com.common.utils.PrefsUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.helper.permission.checkPermisssion
import com.helper.permission.permissionExternal

class BloodSugarDetailActivity : BaseActivity() {

    companion object {

        /**
         * Kept until the screen is closed or the next actionStart call, which overwrites it even
         * when null is passed.
         */
        private var editXueTangInterface: BloodSugarEditListener? = null
        /**
         * The record on display, read throughout initView and by the delete handler. Its time list
         * must hold at least five entries, and its xtz value picks the status block.
         */
        var writeRecordFXBean: RecordData? = null
        fun actionStart(
            activity: Activity,
            writeRecordFXBean: RecordData,
            editXueTangInterface: BloodSugarEditListener? = null
        ) {
            // Must be set before startActivity: initView closes the screen when it is still null,
            // as after the process was killed.
            BloodSugarDetailActivity.writeRecordFXBean = writeRecordFXBean
            BloodSugarDetailActivity.editXueTangInterface = editXueTangInterface
            activity.startActivity(Intent(activity, BloodSugarDetailActivity::class.java))
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only when leaving, so the flag is written again after any other
        // screen or system dialog covers this one.
        PrefsUtils.set("isFirst", true)
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // finish returns Unit, so this line both closes the screen and stops the rest of the
        // setup.
        if (writeRecordFXBean == null) return finish()
        PrefsUtils.set("is_home_xt", true)
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.kdg_lyxa_fbut_qjow))
        StatusBarUtils.darkMode(this, true)
        // Reads time[0] to time[4]; a null list or one with fewer than five entries throws here.
        // Hour and minute are zero padded while the first three are not, so [a, b, c, 7, 5] prints
        // as "a.b.c 07:05".
        findViewById<TextView>(R.id.kodvs_lbsiwtj_jjoktt).text = "${writeRecordFXBean?.time!![0]}.${writeRecordFXBean?.time!![1]}.${writeRecordFXBean?.time!![2]} ${
            String.format(
                "%02d",
                writeRecordFXBean?.time!![3]
            )
        }:${String.format("%02d", writeRecordFXBean?.time!![4])}"

        findViewById<TextView>(R.id.qsdtm_dkfgz_xsmrkyc_eeolryj).text = writeRecordFXBean?.xtz.toString()
        // The record was checked for null at the top, so the non-null assertion holds unless
        // another screen clears the field in between.
        initXtqk(writeRecordFXBean!!.xtz)
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.fjurl_epeim_gogm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.rubbj_syry_vmcuepl_dxihp), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val deleteConfirmDialog = DeleteConfirmDialog(this@BloodSugarDetailActivity, 2)
                deleteConfirmDialog.setOnSureListener(object : DeleteConfirmDialog.OnClickListener {
                    override fun sure() {
                        // The listener is told after the store deletion, so a caller reloading in
                        // edit("delete") no longer sees this record.
                        BloodSugarStore.deleteXueTangList(writeRecordFXBean!!)
                        editXueTangInterface?.edit("delete")
                        ToastUtils.showShort("删除成功")
                        finish()
                    }
                })
                deleteConfirmDialog.show()
            }
        })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.mpmw_tvpfp_cuorcp_qivfd), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(
                    this@BloodSugarDetailActivity,
                    permissionExternal,
                    2

                ) {
                    // Only the LinearLayout with this id is drawn into the bitmap that is then
                    // saved.
                    val bitmapByView = ScreenshotUtils.createBitmapByView(
                        this@BloodSugarDetailActivity,
                        findViewById<LinearLayout>(R.id.mgbh_plew_jlswtm)
                    )
                    ScreenshotUtils.saveBitmapToAlbum(this@BloodSugarDetailActivity, bitmapByView)
                }
            }
        })
    }

    /**
     * Lower bounds decide the branch: 3.9 is low, 4.0 and 6.1 are both normal because the range is
     * inclusive, and anything above 6.1, such as 6.15, falls to the high branch. Each branch makes
     * exactly one of the three icons visible and hides the other two.
     */
    private fun initXtqk(xtz: Double) {
        when {
            xtz < 4.0 -> {
                findViewById<TextView>(R.id.ezf_tavl_fnwpvt).text = "低血糖"
                findViewById<TextView>(R.id.iore_jgccpn_mnxlu).text = "您的血糖偏低，如有不适，请尽快联系医生"
                findViewById<ImageView>(R.id.hjnsu_rstchuj_vgucg_ivczgx).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.hkrio_fvhn_qfni_eyfn).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.msq_bdwthv_vbyzbcx_mjpu).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.inom_lsbl_jhpch).text = "空腹血糖：<=3.9 mmol/L"
            }
            xtz in 4.0..6.1 -> {
                findViewById<TextView>(R.id.ezf_tavl_fnwpvt).text = "正常血糖"
                findViewById<TextView>(R.id.iore_jgccpn_mnxlu).text = "您今天的血糖状态很好，尽量保持哦"
                findViewById<ImageView>(R.id.hjnsu_rstchuj_vgucg_ivczgx).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.hkrio_fvhn_qfni_eyfn).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.msq_bdwthv_vbyzbcx_mjpu).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.inom_lsbl_jhpch).text = "空腹血糖：4.0-6.1 mmol/L"
            }
            else -> {
                findViewById<TextView>(R.id.ezf_tavl_fnwpvt).text = "高血糖"
                findViewById<TextView>(R.id.iore_jgccpn_mnxlu).text = "您的血糖偏高，如有不适，请尽快联系医生"
                findViewById<ImageView>(R.id.hjnsu_rstchuj_vgucg_ivczgx).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.hkrio_fvhn_qfni_eyfn).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.msq_bdwthv_vbyzbcx_mjpu).visibility = View.VISIBLE
                findViewById<TextView>(R.id.inom_lsbl_jhpch).text = "空腹血糖：>=6.2 mmol/L"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A destroy without finishing, such as on a configuration change, keeps both fields so
        // that the recreated screen can show the same record again.
        if (isFinishing) {
            writeRecordFXBean = null
            editXueTangInterface = null
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.ubcqz_ilrfi
    }
}
