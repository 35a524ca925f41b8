/*
 * Binds each of the user's product comments: goods image, name, star score, text, date, a delete
 * button and a horizontal strip of the comment's photos. Tapping a photo opens PreviewActivity
 * over all of that comment's photos at the tapped one. Taps on delete and on the goods are not
 * handled here; they go to the outer adapter's child click listener.
 */
package com.dordanor.tanggeng.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MyCommentListBean
import com.szw.framelibrary.view.preview.PreviewActivity
import kotlinx.android.synthetic.main.item_my_comment_list.view.*

/**
 * 商品评价适配器
 */


class MyCommentListAdapter : BaseQuickAdapter<MyCommentListBean, BaseViewHolder>(R.layout.item_my_comment_list, null) {

    override fun convert(helper: BaseViewHolder, item: MyCommentListBean) {
        helper.itemView.run {
            img.setImageURI(item.gimgUrl)
            tvName.text = item.gname
            ratingBar.setCountSelected(item.jscore.toInt())
            tvJcontent.text = item.jcontent
            // A new inner adapter is made on every bind and attached to this row's RecyclerView,
            // so a recycled row drops the photos of the comment it showed before.
            val imgAdapter = MyCommentImgAdapter()
                    .apply {
                        bindToRecyclerView(mRecyclerView)
                        mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                        setNewData(item.jimgUrls)
                    }
            tvJdate.text = item.jdate
            // Only the exact string "0" hides the delete button; any other value, including an
            // empty one, shows it.
            isDelete.visibility = if (item.isDelete == "0") {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Taps on delete and on the goods go to the outer adapter's child click listener.
            helper.addOnClickListener(R.id.isDelete).addOnClickListener(R.id.ivGoods)
            // The cast of adapter.data to ArrayList lets the photo list go into the intent as one
            // extra, with the tapped position as the start.
            imgAdapter.setOnItemClickListener { adapter, view, position ->
                mContext.startActivity(
                        Intent(mContext, PreviewActivity::class.java).putExtra(PreviewActivity.PREVIEW_INTENT_IMAGES, adapter.data as ArrayList<String>)
                                .putExtra(PreviewActivity.PREVIEW_INTENT_SHOW_NUM, true)
                                .putExtra(PreviewActivity.PREVIEW_INTENT_POSITION, position))
            }
        }
    }
}
