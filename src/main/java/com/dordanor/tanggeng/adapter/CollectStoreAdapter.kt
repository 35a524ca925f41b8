/*
 * Binds each store item into a row. It sets the header image, shows the tvIsSelf badge only when
 * getIsSelf() is "1" and the tvIsCoupon badge only when getIsCoupon() converts to a number above
 * zero, then fills in the name and fan count.
 */
package com.dordanor.tanggeng.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.CollectStoreBean
import kotlinx.android.synthetic.main.item_collect_store.view.*

class CollectStoreAdapter : BaseQuickAdapter<CollectStoreBean, BaseViewHolder>(R.layout.item_collect_store, null) {

    override fun convert(helper:BaseViewHolder, data: CollectStoreBean) {
        val view = helper.itemView
        view.img.setImageURI(data.getHeader())

        // Only the exact string "1" shows the badge; any other value hides it, so a recycled row
        // never keeps the badge from a previous item.
        if (data.getIsSelf()=="1"){
            view.tvIsSelf.visibility=View.VISIBLE
        }else{
            view.tvIsSelf.visibility=View.GONE
        }

        val isCoupon = data.getIsCoupon()
        // The count is compared after toInt(), for example 2 shows the coupon badge, while 0 or a
        // negative value hides it.
        if (isCoupon.toInt()>0){
            view.tvIsCoupon.visibility=View.VISIBLE
        }else{
            view.tvIsCoupon.visibility=View.GONE
        }
        view. tvName.text=data.getStore_name()
        // The prefix goes straight before the count with no space, so a count of 35 shows as 粉丝35.
        view. tvFansCount.text="粉丝"+data.getFansCount()
        // The row and its unfollow button both raise the child-click event, so the handler must
        // tell them apart by view id.
        helper.addOnClickListener(R.id.collectStoreLlayout)
        helper.addOnClickListener(R.id.collectStoreShopTv)
    }
}
