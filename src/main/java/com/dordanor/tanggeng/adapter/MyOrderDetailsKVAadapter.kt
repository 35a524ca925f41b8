/*
 * Shows each footer key/value pair of an order's details as one row, with the key in tvK and the
 * value in tvV; it registers no clicks and starts with no data.
 */
package com.dordanor.tanggeng.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MyOrderDetailsBean
import kotlinx.android.synthetic.main.item_kv.view.*

/**
 * 键值对适配器
 */


class MyOrderDetailsKVAadapter : BaseQuickAdapter<MyOrderDetailsBean.FooterBean, BaseViewHolder>(R.layout.item_kv,null){

    override fun convert(helper: BaseViewHolder, item: MyOrderDetailsBean.FooterBean) {
        helper.itemView.run {
            tvK.text=item.key
            tvV.text=item.value
        }
    }
}
