/*
 * Displays comment images from string sources through Glide. Each image is a square one third of
 * the screen width minus 5px and cross-fades in as it loads.
 */
package com.dordanor.tanggeng.adapter

import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_image.view.*

class ItemCommentImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, null) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val layoutParams: ViewGroup.LayoutParams = helper.itemView.img.layoutParams
        // Integer division comes first: for 1080px, 1080 / 3 = 360, then 360 - 5f = 355.0, so each
        // side is 355px.
        layoutParams.width = (ScreenUtils.getScreenWidth() / 3 - 5f).toInt()
        layoutParams.height = (ScreenUtils.getScreenWidth() / 3 - 5f).toInt()
        helper.itemView.img.layoutParams = layoutParams
        GlideApp.with(mContext).load(item).transition(withCrossFade()).into(helper.itemView.img)
    }

}
