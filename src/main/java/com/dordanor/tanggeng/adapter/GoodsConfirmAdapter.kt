/*
 * Binds one shop's block on the order confirmation screen: totals, coupon, delivery, a remark box
 * and a nested list of that shop's goods. Typed remarks are written back into the row's bean, so
 * they survive recycling and are shown again by setText on rebind. Taps on reduce, add, coupon,
 * delivery and rlSbsid are only registered here, for the adapter's child-click listener to handle.
 */
package com.dordanor.tanggeng.adapter

import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.bean.GoodsConfirmSubBean
import kotlinx.android.synthetic.main.item_goods_confirm.view.*

/**
 * 订单确认店铺列表adapter
 */
class GoodsConfirmAdapter<T: GoodsConfirmSubBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_goods_confirm, arrayListOf()) {

    // Always two decimals, so 12.5 prints as 12.50 and 3 as 3.00.
    val format=java.text.DecimalFormat("0.00")
    override fun convert(helper: BaseViewHolder, item: T) {
        with(helper.itemView){
            tv_goodsShop_name.text=item.sname
            // Reads the first goods entry, so every row needs at least one item in goods.
            count.text= item.goods[0].count
            // Empty coupon text and the literal string "null" both show the no-coupon placeholder.
            tv_coupon.text=if(item.coupon.length== 0 || item.coupon=="null") "暂无优惠券" else item.coupon
            tv_sendWay.text=if(item.sendWay.isEmpty()) "免邮" else item.sendWay
            ed_msg.setText(item.remark)

            tv_totalCount.text=String.format(mContext.getString(R.string.goods_confirm_totalCount),
                    item.goodsCount)
            tv_Price.text=String.format(mContext.getString(R.string.CNY) +"%s",
                    format.format(item.totalPrice))


            tvSbsid.text=item.sbsName
            // Shows the first transportInfo entry as text, falling back to the free-shipping label
            // when that text is empty; transportInfo must not be empty.
            tv_sendWay.text=item.transportInfo.get(0).toString().let {
                if(it.isEmpty()) "免邮" else it}

            helper.addOnClickListener(R.id.rlSbsid)

            val adapter= ItemGoodsOrderAdapter<GoodsBean>()
            adapter.bindToRecyclerView(this.mRecyclerView)
            this.mRecyclerView.isFocusable=false
            this.mRecyclerView.layoutManager= LinearLayoutManager(mContext)
            adapter.setNewData(item.goods)

            // The watcher of an earlier bind of this row is taken off before this bind's goes on.
            (ed_msg.tag as? TextWatcher)?.let { ed_msg.removeTextChangedListener(it) }
            // The .also call stores this watcher in ed_msg.tag, where the next bind of this
            // recycled view finds and removes it; afterTextChanged saves the text into the bean at
            // the holder's current position.
            ed_msg.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable) {
                    mData[helper.adapterPosition].remark = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }.also { ed_msg.tag = it })

            helper.addOnClickListener(R.id.reduce)
            helper.addOnClickListener(R.id.add)
            helper.addOnClickListener(R.id.rlCoupon)
            helper.addOnClickListener(R.id.rlSendWay)
        }
    }
}
