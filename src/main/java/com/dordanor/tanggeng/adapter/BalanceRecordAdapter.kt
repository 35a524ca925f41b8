/*
 * Renders each balance record row, choosing the sign, text colour and icon from the record's
 * increase flag. It starts with null data, so rows appear only once data is set on the adapter.
 */
package com.dordanor.tanggeng.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.BalanceRecordBean
import kotlinx.android.synthetic.main.item_balance_record.view.*

class BalanceRecordAdapter : BaseQuickAdapter<BalanceRecordBean, BaseViewHolder>(R.layout.item_balance_record, null) {

    override fun convert(helper:BaseViewHolder, item: BalanceRecordBean) {
        val view = helper.itemView
        view.tvTitle.text=item.getTitle()
        view.tvDate.text=item.getDate()
        // Only the exact string "1" counts as an increase, and every other value falls to the
        // decrease branch. For example, money "12.50" with flag "0" shows "-12.50" in grey with
        // the minus icon.
        if (item.getIsIncrease()=="1"){
            // The sign is added in front of the money text as it comes, so the record stores the
            // amount without a sign.
            view.tvMoney.text="+"+item.getMoney()
            view.tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.MaterialOrange800))
            view.ivIsIncrease.setBackgroundResource(R.mipmap.ic_mine_balance_plus)
        }else{
            view.tvMoney.text="-"+item.getMoney()
            view.tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.MaterialGrey600))
            view.ivIsIncrease.setBackgroundResource(R.mipmap.ic_mine_balance_minus)
        }
    }
}
