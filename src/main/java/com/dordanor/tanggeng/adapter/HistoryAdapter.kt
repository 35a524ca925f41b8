/*
 * Renders each MyCollectBean as a row with its date and a nested vertical list of that group's
 * goods, driven by its own ItemHistoryAdapter. Tapping a goods name in the nested list opens
 * GoodsDetailActivity for that goods.
 */
package com.dordanor.tanggeng.adapter

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MyCollectBean
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.item_my_collect.view.*

class HistoryAdapter : BaseQuickAdapter<MyCollectBean, BaseViewHolder>(R.layout.item_my_collect, null) {
    override fun convert(helper: BaseViewHolder, item: MyCollectBean) {
        helper.itemView.tvTime.text = item.date
        // A new inner adapter is created and bound on every bind, so a recycled row always gets a
        // fresh adapter, data and listener.
        val mAdapter = ItemHistoryAdapter(false).apply { bindToRecyclerView(helper.itemView.mRecyclerView) }
        helper.itemView.mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // The count check stops a recycled row from stacking another 2px divider each time it is
        // rebound.
        if (helper.itemView.mRecyclerView.itemDecorationCount == 0) helper.itemView.mRecyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(mContext, R.color.app_bg)))
        // The inner adapter shows this group's goods.
        mAdapter.setNewData(item.list)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.tv_goods_name){
                val intent = Intent(mContext, GoodsDetailActivity::class.java)
                // The id is read from the inner adapter's data at the tapped position, so it
                // always belongs to this row's group.
                intent.putExtra("GoodsDetail_Intent_GoodsId", mAdapter.data[position].id)
                mContext.startActivity(intent)
            }

        }

    }


}
