/*
 * Renders each recharge option as a selectable card with a title and subtitle, styled by the
 * item's isCheck flag. Taps on the card go to the outer child click listener, so the hosting
 * screen decides which option is checked and refreshes the list.
 */
package com.dordanor.tanggeng.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.RechargeOptionBean
import kotlinx.android.synthetic.main.item_recharge.view.*

/**
 * 充值
 */


class RechargeAdapter : BaseQuickAdapter<RechargeOptionBean, BaseViewHolder>(R.layout.item_recharge, null){

    override fun convert(helper: BaseViewHolder, item: RechargeOptionBean) {
        helper.itemView.run {
            tvTitle.text=item.title
            tvSubTitle.text=item.subTitle
            helper.addOnClickListener(R.id.rlBg)
            // A checked item gets the strong green background and the selected icon; an unchecked
            // one gets the pale background and the unselected icon.
            if (item.isCheck){
                rlBg.delegate.setBackgroundColor(Color.parseColor("#FF79BB02"))
                // The icon is placed at the end of the title through relative compound drawables,
                // so it moves to the other side in right-to-left layouts.
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mContext,R.mipmap.icon_mine_open_shop_select),null)
            }else{
                rlBg.delegate.setBackgroundColor(Color.parseColor("#FFE1F3E6"))
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mContext,R.mipmap.icon_mine_open_shop_unselect),null)
            }

        }
    }
}
