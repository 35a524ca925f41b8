/*
 * Shows each image URL of a comment as a square thumbnail, loaded with a cross-fade and sized so
 * three fit across the screen.
 */
package com.dordanor.tanggeng.adapter

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_my_comment_list_img.view.*

/**
 * 商品评价图片适配器
 */


class MyCommentImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_my_comment_list_img, null) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.run {
            val layoutParams = img.layoutParams
            // Both sides are a third of the screen width minus 10px; for example, a 1080px screen
            // gives 350px squares.
            layoutParams.width = ScreenUtils.getScreenWidth() / 3 - 10
            layoutParams.height = ScreenUtils.getScreenWidth() / 3 - 10
            // The changed params are set back on the view so that it lays itself out again at the
            // new size.
            helper.itemView.img.layoutParams = layoutParams
            GlideApp.with(mContext)
                    .load(item)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img)
        }
    }
}
