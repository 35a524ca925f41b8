/*
 * Binds each first-level goods category to a list row, showing its name as two lines and
 * highlighting the single row whose position equals the stored selection.
 */
package com.dordanor.carprofitmuch.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsClassifyOneBean

/**
 * 商品一级分类列表的适配器
 */
class GoodsClassifyOneAdapter() :BaseQuickAdapter<GoodsClassifyOneBean, BaseViewHolder>(R.layout.item_goods_classify_one, null){
    /**
     * Starts at 0, so the first row is highlighted until setSelect is called.
     */
    private  var selectPosition = 0; //判断选中

    override fun convert(helper: BaseViewHolder, item: GoodsClassifyOneBean) {
        val itemView = helper.itemView
        // Only the first four characters are kept: "ABCDEF" shows "AB\nCD". A name under four
        // characters makes subSequence throw, so it is shown whole.
        try{
            // 名称拆成两行显示，名称不足四个字时回退为整行显示
            itemView.findViewById<TextView>(R.id.cell_tv).text = item.name.subSequence(0,2).toString()+"\n"+item.name.subSequence(2,4).toString()
        }catch (e : Exception){
            itemView.findViewById<TextView>(R.id.cell_tv).text = item.name
        }
        //选中的状态
        if (selectPosition == data.indexOf(item)){
            // indexOf matches by equality, so equal items share the first match's position.
            itemView.findViewById<TextView>(R.id.cell_tv).setBackgroundResource(R.drawable.goods_classify_start_line_on)
            itemView.findViewById<TextView>(R.id.cell_tv).setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary))
        }else{
            itemView.findViewById<TextView>(R.id.cell_tv).setBackgroundResource(R.drawable.goods_classify_start_line_off)
            itemView.findViewById<TextView>(R.id.cell_tv).setTextColor(ContextCompat.getColor(mContext,R.color.MaterialGrey600))
        }
    }
    /**
     * Only stores the index. Rows repaint when the adapter next rebinds them.
     */
    fun setSelect(select :Int){
        selectPosition = select
    }
}
