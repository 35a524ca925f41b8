/*
 * Binds each shop category row: its name, its highlight state and a nested two-column grid of its
 * sub-categories. Highlighting follows isCheck. A tap on a sub-category is reported to the
 * constructor callback with both the row's position and the tapped child's position.
 */
package com.dordanor.tanggeng.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsShopClassifyBean
import kotlinx.android.synthetic.main.item_goods_shop_classify.view.*

/**
 * 店铺分类主列表adapter
 */
class GoodsShopClassifyAdapter<T: GoodsShopClassifyBean>(private val itemClickListener:
                                                         ((parentPosition:Int,position:Int)->Unit)) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_goods_shop_classify, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        with(helper.itemView){
            classifyName.text=item.value
            classifyName.setTextColor(ContextCompat.getColor(mContext,
                    if(item.isCheck) R.color.colorPrimary else R.color.MaterialGrey700))
            line_select.visibility=if(item.isCheck) View.VISIBLE else View.INVISIBLE
            // With sub-categories, the row hides its bottom line and shows the view-all text
            // without an arrow; with none, it shows the bottom line, no text and a gray next
            // arrow.
            line_select_bottom.visibility=if(item.sub.size>0)View.GONE else View.VISIBLE
            classifyNext.text=if(item.sub.size>0)"查看全部" else ""
            classifyNext.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                    if(item.sub.size>0) null else ContextCompat.getDrawable(mContext,R.mipmap.icon_main_gray_next)
                    ,null)

            // New LayoutParams on each bind reset the margins of recycled views: the first row
            // gets 10dp above and below, and every other row gets 0.
            this.layoutParams=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply{
                topMargin=SizeUtils.dp2px(if(helper.adapterPosition==0)10f else 0f)
                bottomMargin=SizeUtils.dp2px(if(helper.adapterPosition==0)10f else 0f)
            }
            val adapter= ItemGoodsShopClassifyAdapter<GoodsShopClassifyBean>()
            this.mRecyclerView.layoutManager=StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
            this.mRecyclerView.overScrollMode=View.OVER_SCROLL_NEVER
            this.mRecyclerView.isFocusable=false
            adapter.bindToRecyclerView(this.mRecyclerView)
            adapter.setNewData(item.sub)
            // helper.adapterPosition is read when the tap happens, so it gives the row's position
            // at that moment, e.g. (2, 0) for the first sub-category of the third row.
            adapter.setOnItemClickListener { _, _, position ->
                itemClickListener.invoke(helper.adapterPosition,position)
            }
        }
    }
}
