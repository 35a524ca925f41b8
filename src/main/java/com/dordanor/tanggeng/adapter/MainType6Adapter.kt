/*
 * Binds each MainItemBean into a two-column item: title, subtitle, a price line with its unit, and
 * a picture whose height follows the item's scale. The adapter starts with an empty list, so rows
 * appear only after data is given to the base adapter.
 */
package com.dordanor.tanggeng.adapter

import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MainItemBean
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_main_type6.view.*

class MainType6Adapter<T : MainItemBean> : BaseQuickAdapter<T, BaseViewHolder>( R.layout.item_main_type6,arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.run {
            title.text=item.title
            subTitle.text=item.subhead
            price.text=(String.format(mContext.getString(R.string.CNY)+" %s",item.price)+"/"+item.unit)
            // INVISIBLE rather than GONE keeps the price's space, so rows with and without a price
            // stay the same height.
            price.visibility= if(item.price.isNotEmpty()){
                View.VISIBLE
            }else{
                View.INVISIBLE
            }
            // A null scale counts as 1.0, so the picture is then as tall as the column is wide.
            val scale= item.scale?.toDouble() ?:1.0
            // Column width is half of (screen width minus 40dp); on a 1080px screen where 40dp is
            // 120px that gives 480px, and a scale of 1.5 makes the picture 720px tall.
            pic.layoutParams.height=(((ScreenUtils.getScreenWidth()- SizeUtils.dp2px(40f))/2)*scale).toInt()
            GlideApp.with(mContext)
                    .load(item.imgUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(pic)
        }
    }
}
