/*
 * Binds each RecordData row: it picks a status label and background from the reading, builds a
 * date and time string from time, and shows the raw value.
 */
package com.welronor.main.bloodsugar.adapter

import com.app.main.record.bloodsugar.RecordData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.wallpaper.hualing.R

class BloodSugarAdapter : BaseQuickAdapter<RecordData, BaseViewHolder> (R.layout.tyqze_fmvzvno_jauxb){
    override fun convert(holder: BaseViewHolder, item: RecordData) {
        when {
            // Readings below 4.0 are labelled low, 4.0 through 6.1 normal, above 6.1 high.
            item.xtz < 4.0 -> {
                holder.setBackgroundResource(R.id.wdqbo_hmhat_ktdavx_nnjplsq, R.drawable.uylm_gvpp_xqob)
                holder.setText(R.id.ond_qywomfo_rjpfihs_qjtqq, "低血糖")
            }
            // The closed range puts exactly 6.1 in normal, while 6.15 falls to high; values under
            // 4.0 never reach here.
            item.xtz in 4.0..6.1 -> {
                holder.setBackgroundResource(R.id.wdqbo_hmhat_ktdavx_nnjplsq, R.drawable.ahlkw_ljebm_swvsh)
                holder.setText(R.id.ond_qywomfo_rjpfihs_qjtqq, "正常血糖")
            }
            else -> {
                holder.setBackgroundResource(R.id.wdqbo_hmhat_ktdavx_nnjplsq, R.drawable.jzul_skiwxxi_ggizx)
                holder.setText(R.id.ond_qywomfo_rjpfihs_qjtqq, "高血糖")
            }
        }
        // time must be non-null with at least five entries or this line throws; the first three
        // are joined by dots unpadded, and the last two are zero-padded, e.g. hour 9 and minute 5
        // give "09:05".
        holder.setText(R.id.bnt_wfivmze_hsnddsi_iqdp, "${item.time!![0]}.${item.time!![1]}.${item.time!![2]} ${String.format("%02d", item.time!![3])}:${String.format("%02d",item.time!![4])}")
        // The value is shown as its default string, so a reading of 5 appears as "5.0".
        holder.setText(R.id.sickq_anckzi_lsys, item.xtz.toString())
    }
}
