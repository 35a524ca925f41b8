/*
 * Shows one goods entry inside a store search result, with its image set by URI on imgGoods and
 * its title in tvGoodsName. SearchStoreAdapter creates it for each row and handles clicks on its
 * items.
 */
package com.dordanor.tanggeng.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.StoreListBean
import kotlinx.android.synthetic.main.item_search_store_item.view.*

class SearchStoreItemAdapter:BaseQuickAdapter<StoreListBean.GoodsBean,BaseViewHolder>(R.layout.item_search_store_item,null){

    override fun convert(helper: BaseViewHolder, item: StoreListBean.GoodsBean) {
        helper.itemView.run {
            imgGoods.setImageURI(item.imgUrl)
            tvGoodsName.text=item.title
        }
    }
}
