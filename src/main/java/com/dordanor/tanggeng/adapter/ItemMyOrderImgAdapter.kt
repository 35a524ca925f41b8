/*
 * Shows each image URL string in a small image view, loaded with Glide.
 */
package com.dordanor.tanggeng.adapter

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_my_order_img.view.*

class ItemMyOrderImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_my_order_img, null) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // The image fades in as it loads with a cross-fade; the URL is passed to Glide as it is.
        GlideApp.with(mContext).load(item).transition(DrawableTransitionOptions.withCrossFade()).into(helper.itemView.img)
    }

}
