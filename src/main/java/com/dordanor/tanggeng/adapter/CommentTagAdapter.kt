/*
 * Shows each tag bean's string in a row whose root view is itself a TextView; any T bounded by
 * CommentTagBean works, and the list starts empty.
 */
package com.dordanor.tanggeng.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.CommentTagBean

class CommentTagAdapter <T :CommentTagBean> : BaseQuickAdapter<T , BaseViewHolder>(R.layout.item_comment_tag, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        (helper.itemView as TextView).text = item.string
    }

}
