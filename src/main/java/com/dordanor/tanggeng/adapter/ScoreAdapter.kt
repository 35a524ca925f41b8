/*
 * Lists points records with a title, a date and a signed amount, and the isIncrease flag of each
 * row picks its sign, colour and icon.
 */
package com.dordanor.tanggeng.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.ScordBean
import kotlinx.android.synthetic.main.item_balance_record.view.*

/**
 *  积分列表适配器
 */


class ScoreAdapter  : BaseQuickAdapter<ScordBean, BaseViewHolder>(R.layout.item_balance_record,null){

    override fun convert(helper: BaseViewHolder, item: ScordBean) {
        helper.itemView.run {
            tvTitle.text=item.title
            tvDate.text=item.date
            // Only the string "1" counts as a gain, shown in orange with a plus sign. Any other
            // value is shown in grey as a deduction; for example, score 20 reads -20.
            if (item.isIncrease=="1"){
                tvMoney.text="+"+item.score
                tvMoney.setTextColor(ContextCompat.getColor(mContext,R.color.MaterialOrange800))
                ivIsIncrease.setBackgroundResource(R.mipmap.ic_mine_score_plus)
            }else{
                tvMoney.text="-"+item.score
                tvMoney.setTextColor(ContextCompat.getColor(mContext,R.color.MaterialGrey600))
                ivIsIncrease.setBackgroundResource(R.mipmap.ic_mine_balance_minus)
            }
        }
    }

}
