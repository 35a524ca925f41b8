/*
 * Shows each option of the confirmation pop-up as one checkable line whose label is the bean's
 * toString() and whose checked state follows isCheck.
 */
package com.dordanor.tanggeng.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.KeyAndValueBean
import kotlinx.android.synthetic.main.item_goods_confrim_pop.view.*

/**
 * 订单确认弹框内容列表adapter
 */
class GoodsConfirmPopAdapter<T: KeyAndValueBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_goods_confrim_pop, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        with(helper.itemView){
            tv_title.text=item.toString()
            tv_title.isChecked=item.isCheck
        }
    }
}
