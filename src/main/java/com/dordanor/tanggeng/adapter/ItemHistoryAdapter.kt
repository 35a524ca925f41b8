/*
 * Shows saved goods in a list, one row per MyCollectBean.ListBean. Each row gets its image, name,
 * weight and price with unit. Two flags on the item decide the extra labels, and the adapter's
 * isDelete flag hides the delete button. Taps on the name and the like icon are registered as
 * child clicks, so the host's child-click listener handles them.
 */
package com.dordanor.tanggeng.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MyCollectBean
import kotlinx.android.synthetic.main.layout_my_collect.view.*

class ItemHistoryAdapter(var isDelete: Boolean) : BaseQuickAdapter<MyCollectBean.ListBean, BaseViewHolder>(R.layout.layout_my_collect, null) {


    override fun convert(helper: BaseViewHolder, data: MyCollectBean.ListBean) {
        helper.itemView.run {
            img.setImageURI(data.imgUrl)
            // Only the string "1" shows the self label; any other value, including null, hides it.
            if (data.isSelf == "1") {
                tvIsSelf.visibility = View.VISIBLE
            } else {
                tvIsSelf.visibility = View.GONE
            }
            tvName.text = data.name
            tvWeight.text = data.weight
            tvPrice.text = data.price + data.unit

            // in delete mode the per-item delete button is hidden
            if (this@ItemHistoryAdapter.isDelete){
                btnDelete.visibility =View.GONE
            }

            helper.addOnClickListener(R.id.tv_goods_name)
            helper.addOnClickListener(R.id.iv_like)

            // Inside run, the receiver is itemView, so isDelete here is the synthetic view of that
            // id and not the adapter's Boolean, which is why the check above needs
            // this@ItemHistoryAdapter.
            if (data.isDelete =="1"){
                isDelete.visibility=View.VISIBLE
            }else{
                isDelete.visibility = View.GONE
            }
        }

    }
}
