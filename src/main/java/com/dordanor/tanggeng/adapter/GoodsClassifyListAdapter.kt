/*
 * Binds a goods row in a category list: image, title, description, weight, price per unit and
 * good-review count, then sets the row's layout params. For goods whose isSelf is "1", the title
 * goes through SZWUtils.titleTipUtils together with the text 自营 (self-operated). All other goods
 * get their plain name as the title.
 */
package com.dordanor.tanggeng.adapter

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.utils.SZWUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.szw.framelibrary.imageloder.GlideApp

class GoodsClassifyListAdapter<T :GoodsBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_goods_shop, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        GlideApp.with(mContext)
                .load(item.imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(helper.itemView.findViewById<SimpleDraweeView>(R.id.img))
        // Only the exact string "1" takes the tagged path; null or any other value falls through
        // to the plain title.
        if (item.isSelf=="1"){
            SZWUtils.titleTipUtils(mContext,helper.itemView.findViewById<TextView>(R.id.tv_title),"自营",item.name,10f,14,10)
        }else{
            helper.itemView.findViewById<TextView>(R.id.tv_title).text = item.name
        }
        helper.itemView.findViewById<TextView>(R.id.tv_subTitle).text = item.describe
        helper.itemView.findViewById<TextView>(R.id.tv_spec).text = item.weight
        // For price 12.5 and unit kg the text reads "¥ 12.5/kg"; the next line reads "<highCount>
        // good reviews".
        helper.itemView.findViewById<TextView>(R.id.tv_price).text = "¥ ${item.price}/${item.unit}"
        helper.itemView.findViewById<TextView>(R.id.tv_goodCommentCount).text = "${item.highCount}条好评"

        // Full width, wrap-content height and a 5dp bottom gap. This replaces any params
        // the item layout declared.
        helper.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply { bottomMargin = SizeUtils.dp2px(5f) }
    }

}
