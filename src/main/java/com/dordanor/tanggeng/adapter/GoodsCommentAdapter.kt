/*
 * Binds each product review row: avatar, the name passed through SZWUtils.hideMidPhone, a star
 * rating from the integer score, the text and the date, and below them a nested three-column grid
 * of the review's images. Only non-empty image strings reach the grid, and tapping one opens
 * PreviewActivity at that image.
 */
package com.dordanor.tanggeng.adapter

import android.content.Intent
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.CommentBean
import com.dordanor.tanggeng.utils.SZWUtils
import com.szw.framelibrary.view.preview.PreviewActivity
import kotlinx.android.synthetic.main.item_goods_detail_comment.view.*

/**
 * 商品评价列表adapter
 */
class GoodsCommentAdapter<T: CommentBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_goods_detail_comment, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        with(helper.itemView){
            img.setImageURI(item.header)
            tv_userName.text = SZWUtils.hideMidPhone(item.name)
            mRatingBar.rating=item.score.toFloat()
            tv_comment_content.text= item.content
            tv_comment_time.text=item.date
            // The grid shows only when at least one image string is non-null and non-empty, so for
            // ["a.jpg", "", null] it is visible and holds one image.
            mRecyclerView.visibility=if(item.images.any { !it.isNullOrEmpty() }) View.VISIBLE else View.GONE

            val images= arrayListOf<String>()
            item.images.run {
                forEach {
                    if(!it.isNullOrEmpty()){
                        images.add(it)
                    }
                }
            }
            //评价图片
            if(images.size>0){
                // A fresh child adapter is bound on every bind, so a recycled row never keeps the
                // previous review's images.
                val commentAdapter= ItemCommentImageAdapter()
                commentAdapter.bindToRecyclerView(this.mRecyclerView)
                this.mRecyclerView.isFocusable=false
                this.mRecyclerView.layoutManager=
                        StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL)
                commentAdapter.setNewData(images)
                // The preview gets the child adapter's whole filtered list, a flag to show the
                // image counter and the tapped index, so tapping the second image opens it at
                // position 1.
                commentAdapter.setOnItemClickListener { adapter, _, position ->
                    mContext.startActivity(Intent(mContext,PreviewActivity::class.java).apply {
                        putExtra(PreviewActivity.PREVIEW_INTENT_IMAGES,adapter.data as ArrayList<String>)
                        putExtra(PreviewActivity.PREVIEW_INTENT_SHOW_NUM, true)
                        putExtra(PreviewActivity.PREVIEW_INTENT_POSITION,position)
                    })
                }
            }
        }
    }
}
