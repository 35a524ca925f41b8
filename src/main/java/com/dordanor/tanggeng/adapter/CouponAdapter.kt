/*
 * Binds coupon rows: the coupon type picks the background art and whether a type badge shows. Then
 * the amount, the spend threshold, the name and the validity text are filled in.
 */
package com.dordanor.tanggeng.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R

class CouponAdapter: BaseQuickAdapter<MyCouponBean, BaseViewHolder>(R.layout.item_my_coupon,null) {

    override fun convert(helper: BaseViewHolder, item: MyCouponBean) {
        val itemView = helper.itemView
        // Type "0" uses the first background with no badge, "1" the same background with the first
        // badge, and "2" the second background and badge. Any other value leaves both images as an
        // earlier bind set them.
        when(item.type){
            "0" ->{
                itemView.findViewById<ImageView>(R.id.ivTypeBg).setBackgroundResource(R.mipmap.ic_mine_my_coupon_1)
                itemView.findViewById<ImageView>(R.id.ivType).visibility = View.GONE
            }
            "1" ->{
                itemView.findViewById<ImageView>(R.id.ivTypeBg).setBackgroundResource(R.mipmap.ic_mine_my_coupon_1)
                itemView.findViewById<ImageView>(R.id.ivType).setBackgroundResource(R.mipmap.ic_mine_coupo_type1)
                itemView.findViewById<ImageView>(R.id.ivType).visibility = View.VISIBLE
            }

            "2" ->{
                itemView.findViewById<ImageView>(R.id.ivTypeBg).setBackgroundResource(R.mipmap.ic_mine_my_coupon_2)
                itemView.findViewById<ImageView>(R.id.ivType).setBackgroundResource(R.mipmap.ic_mine_coupo_type2)
                itemView.findViewById<ImageView>(R.id.ivType).visibility = View.VISIBLE
            }
        }

        // An empty amount shows as ¥0; otherwise the amount follows the fullwidth currency sign,
        // so 20 becomes ¥20.
        itemView.findViewById<TextView>(R.id.tvMoney).text = if (item.money.isEmpty()) "\uFFE50"  else "\uFFE5"+item.money
        // Reads as "usable when spending over <limie> yuan".
        itemView.findViewById<TextView>(R.id.tvLimie).text = "满${item.limie}元可用"
        itemView.findViewById<TextView>(R.id.tvSname).text = item.sname
        itemView.findViewById<TextView>(R.id.tvValidityPeriod).text = item.validityPeriod

    }
}
