/*
 * Binds second-level category rows. Each row shows its name framed as "-  name  -" and a
 * three-column vertical grid of its subCate entries.
 */
package com.dordanor.tanggeng.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsClassifyTwoBean

/**
 * 商品分类二级列表适配器
 */
class GoodsClassifyTwoAdapter : BaseQuickAdapter<GoodsClassifyTwoBean, BaseViewHolder>(R.layout.item_goods_classify_two,null) {

    override fun convert(helper: BaseViewHolder, item: GoodsClassifyTwoBean) {
        (helper.itemView.findViewById<TextView>(R.id.erjiname)).text = String.format("-  %s  -",item.name)
        // A new grid adapter and GridLayoutManager are made on each bind, so no grid state carries
        // over when a row view is reused.
        val classifyTwoGridAdapter = GoodsClassifyTwoGridAdapter()
        (helper.itemView.findViewById<RecyclerView>(R.id.mRecyclerView)).layoutManager =  GridLayoutManager(mContext,3,RecyclerView.VERTICAL, false)
        classifyTwoGridAdapter.setNewData(item.subCate)
        (helper.itemView.findViewById<RecyclerView>(R.id.mRecyclerView)).adapter = classifyTwoGridAdapter
    }
}
