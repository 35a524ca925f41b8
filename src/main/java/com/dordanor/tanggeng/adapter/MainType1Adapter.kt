/*
 * Binds each MainItemBean's title and image into item_main_type1. The image height is set to a
 * quarter of the screen width less 64dp, times the item's scale, and Glide then loads imgUrl with
 * a cross-fade.
 */
package com.dordanor.tanggeng.adapter

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MainItemBean
import com.szw.framelibrary.imageloder.GlideApp

class MainType1Adapter<T : MainItemBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_type1, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.title).text = item.title
        // A missing scale counts as 1.0, so the image gets the base quarter-width height.
        val scale = if (item.scale != null) item.scale!!.toDouble() else 1.0
        // Both operands are Int, so the division truncates before the scale is applied. For
        // example, a 1080px screen at 3x density gives (1080 − 192) / 4 = 222, and a scale of 1.5
        // gives 333.
        itemView.findViewById<ImageView>(R.id.pic).layoutParams.height = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(64f)) / 4 * scale).toInt()
        GlideApp.with(mContext)
                .load(item.imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById(R.id.pic))

    }
}
