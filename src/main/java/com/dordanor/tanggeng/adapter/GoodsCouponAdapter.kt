/*
 * Shows each coupon as its amount, plus a line built by filling the goods_detail_coupon_info
 * string resource with the coupon's limit.
 */
package com.dordanor.tanggeng.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.CouponBean
import kotlinx.android.synthetic.main.item_goods_coupon.view.*

/**
 * 优惠券列表
 */
class GoodsCouponAdapter<T:CouponBean> :
        BaseQuickAdapter<T,BaseViewHolder>(R.layout.item_goods_coupon, arrayListOf()){

    override fun convert(helper: BaseViewHolder, item: T) {
        with(helper.itemView){
            tv_couponPrice.text=item.money
            tv_couponInfo.text=String.format(mContext.getString(R.string.goods_detail_coupon_info),
                    item.limit)
        }
    }

}
