/*
 * Shows each SBBean as a single row with only its name in tvName; nothing else of the item is
 * bound and no clicks are registered.
 */
package com.dordanor.tanggeng.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.SBBean
import kotlinx.android.synthetic.main.item_sb.view.*

/**
 * 名称适配器
 */


class SBNameAdapter <T> : BaseQuickAdapter<SBBean, BaseViewHolder>(R.layout.item_sb,null) {


    override fun convert(helper: BaseViewHolder, item: SBBean) {
        helper.itemView.tvName.text=item.name
    }
}
