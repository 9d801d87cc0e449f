/*
 * Binds each Category to a list row with white title text in both states; only a selected category
 * gets the larger 18f text and a visible line view.
 */
package com.belredex.efmltzpax.wallpaper

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.wallpaper.hualing.R

class CategoryAdapter :
    BaseQuickAdapter<Category, BaseViewHolder>(R.layout.fnqvq_hqjryci) {

    override fun convert(holder: BaseViewHolder, item: Category) {
        val title: TextView = holder.getView(R.id.tants_mhvtwp_ebofu)
        val line: View = holder.getView(R.id.nbopb_pyxrdfu_kmrdg_klyh)
        // isSelect is nullable, so a null value throws here; each bound Category needs it set, and
        // it defaults to false.
        if (item.isSelect!!) {
            holder.setText(R.id.tants_mhvtwp_ebofu, item.title)
            title.setTextColor(Color.parseColor("#ffffff"))
            title.textSize = 18f
            line.visibility = View.VISIBLE
        } else {
            holder.setText(R.id.tants_mhvtwp_ebofu, item.title)
            title.setTextColor(Color.parseColor("#ffffff"))
            title.textSize = 14f
            // INVISIBLE, unlike GONE, keeps the line's layout space while the row is unselected.
            line.visibility = View.INVISIBLE
        }
    }
}
