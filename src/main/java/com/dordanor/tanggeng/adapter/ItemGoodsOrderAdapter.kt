/*
 * Binds one ordered goods row. It shows the image and title, the SKU and count lines formatted
 * from string resources, and a CNY-prefixed price that appears only when the price string is
 * non-empty.
 */
package com.dordanor.tanggeng.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsBean
import kotlinx.android.synthetic.main.item_item_goods_order.view.*

class ItemGoodsOrderAdapter<T : GoodsBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_item_goods_order, null) {
    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.img.setImageURI(item.imgUrl)
        helper.itemView.tv_goodsName.text = item.title
        helper.itemView.img.setImageURI(item.imgUrl)
        helper.itemView.tv_goodsType.text = String.format(mContext.getString(R.string.goods_order_goodsType), item.skuName)
        // The SKU text is always set. INVISIBLE rather than GONE keeps the line's space in the
        // layout when skuName is empty.
        helper.itemView.tv_goodsType.visibility = if (item.skuName.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        helper.itemView.tv_goodsCount.text = String.format(mContext.getString(R.string.goods_order_goodsCount), item.count)

        // An empty price hides both the label and the value, yet the price text below is still
        // written.
        if (item.price.isEmpty()) {
            helper.itemView.tv_goodsPriceText.visibility = View.GONE
            helper.itemView.tv_goodsPrice.visibility = View.GONE
        } else {
            helper.itemView.tv_goodsPriceText.visibility = View.VISIBLE
            helper.itemView.tv_goodsPrice.visibility = View.VISIBLE
        }

        // The CNY resource string is joined with "%s" to form the format. For example, a price of
        // "12.50" becomes the currency symbol followed by 12.50.
        helper.itemView.tv_goodsPrice.text = String.format(mContext.getString(R.string.CNY) + "%s", item.price)
    }
}
