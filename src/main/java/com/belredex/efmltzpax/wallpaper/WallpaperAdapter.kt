package com.belredex.efmltzpax.wallpaper

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fh.wallpaper.hualing.R
import com.image.transform.RoundedTransformation
import com.squareup.picasso.Picasso

class WallpaperAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.zvvvn_gmfwdi_sdzuutu) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // An empty URL loads nothing and clears the recycled row. fit() waits until the ImageView
        // is measured and then scales the image to its size.
        if (!TextUtils.isEmpty(item)) {
            Picasso.get()
                .load(item)
                .fit()
                .transform(RoundedTransformation(10))
                .into(holder.getView<ImageView>(R.id.wxdbv_vpnqlj_zqui_shzihl))
        } else {
            Picasso.get().cancelRequest(holder.getView<ImageView>(R.id.wxdbv_vpnqlj_zqui_shzihl))
            holder.setImageDrawable(R.id.wxdbv_vpnqlj_zqui_shzihl, null)
        }
    }
}
