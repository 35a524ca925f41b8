/*
 * Binds each MainItemBean's title, price line and image into item_main_type4. The image height is
 * set to a third of the screen width less 32dp, times the item's scale, and Glide loads imgUrl
 * with a cross-fade. The price view is hidden when the price is empty.
 */
package com.dordanor.tanggeng.adapter

import android.view.View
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

class MainType4Adapter<T : MainItemBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_type4, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.title).text = item.title
        // Builds the currency string, a space, the price, a slash and the unit. The text is set
        // even when it is about to be hidden.
        itemView.findViewById<TextView>(R.id.price).text =
                String.format(mContext.getString(R.string.CNY) + " %s", item.price) + "/" + item.unit
        // INVISIBLE keeps the price line's space in the layout, so rows with and without a price
        // keep the same height.
        itemView.findViewById<TextView>(R.id.price).visibility =
                if (item.price.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        val scale = if (item.scale != null) item.scale!!.toDouble() else 1.0
        // Integer division runs before scaling. For example, 1080px at 3x density gives (1080 −
        // 96) / 3 = 328, and a scale of 1.0 keeps it at 328.
        itemView.findViewById<ImageView>(R.id.pic).layoutParams.height = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f)) / 3 * scale).toInt()
        GlideApp.with(mContext)
                .load(item.imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById(R.id.pic))

    }
}
