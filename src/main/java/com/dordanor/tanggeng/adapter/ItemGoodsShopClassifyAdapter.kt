/*
 * Lays out shop category items as a two-column grid, with 1dp gaps between the columns and 2dp
 * gaps between rows. The checked category shows a selection line. Fresh layout params are built on
 * every bind from the item's adapter position.
 */
package com.dordanor.tanggeng.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsShopClassifyBean
import kotlinx.android.synthetic.main.item_item_goods_shop_classify.view.*

class ItemGoodsShopClassifyAdapter<T : GoodsShopClassifyBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_item_goods_shop_classify, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.title.text = item.value
        helper.itemView.line_select.visibility = if (item.isCheck) View.VISIBLE else View.GONE
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // adapterPosition counts headers. With no header, odd positions (right column) get a left
        // margin: position 1 gets 1dp left and position 0 gets 1dp right. With a header the parity
        // flips.
        if ((if (headerLayoutCount == 0) helper.adapterPosition % 2 == 1 else helper.adapterPosition % 2 == 0)) layoutParams.leftMargin = SizeUtils.dp2px(1f) else layoutParams.rightMargin = SizeUtils.dp2px(1f)
        // When the count is even, the last two items form the bottom row and get no bottom margin.
        // With exactly two items, neither gets one.
        if (data.size % 2 == 0) {
            if (helper.adapterPosition != data.size - 1)
                if (data.size > 2 && helper.adapterPosition != data.size - 2) layoutParams.bottomMargin = SizeUtils.dp2px(2f)
        } else {
            // When the count is odd, only the last item sits alone in the final row. For example,
            // with 5 items, positions 0 to 3 get 2dp.
            if (helper.adapterPosition != data.size - 1) layoutParams.bottomMargin = SizeUtils.dp2px(2f)
        }
        helper.itemView.layoutParams = layoutParams
    }

}
