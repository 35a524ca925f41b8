/*
 * Binds each store found by search: its avatar, name, fan count and a horizontal strip of its
 * goods drawn by a nested SearchStoreItemAdapter. Tapping a goods item opens GoodsDetailActivity
 * with that goods id. Taps on the store row go to the outer adapter's child click listener.
 */
package com.dordanor.tanggeng.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.StoreListBean
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import kotlinx.android.synthetic.main.item_search_store.view.*

/**
 * 店铺搜索列表
 */


class SearchStoreAdapter : BaseQuickAdapter<StoreListBean, BaseViewHolder>(R.layout.item_search_store, null) {

    override fun convert(helper: BaseViewHolder, item: StoreListBean) {
        helper.itemView.run {
            item.let {
                img_shop.setImageURI(it.header)
                tv_shopName.text = it.name
                tvFansCount.text= "粉丝 ${it.fansCount}"
                // A new inner adapter is made on every bind and bound to this row's RecyclerView,
                // so a recycled row shows the new store's goods and click handler rather than the
                // old ones.
                SearchStoreItemAdapter()
                        .apply {
                            bindToRecyclerView(mRecyclerView)
                            mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                            setNewData(it.goods)
                            setOnItemClickListener { adapter, view, position ->
                                val bean = adapter.data[position] as StoreListBean.GoodsBean
                                mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java)
                                        .putExtra("GoodsDetail_Intent_GoodsId", bean.id))
                            }
                        }

                helper.addOnClickListener(R.id.llStore)
            }
        }
    }
}
