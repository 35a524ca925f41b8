/*
 * Binds each product row of a comment form: image, title, an editable comment capped at 150
 * characters, a star rating and a sideways strip of photo entries. Text and rating edits are
 * written back into the adapter's data list, so that list holds the form's state. Tapping a photo
 * entry either opens the image picker through CommentActivity or removes that entry.
 */
package com.dordanor.tanggeng.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.xlhratingbar_lib.XLHRatingBar
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MyCommentBean
import com.dordanor.tanggeng.module.mine.order.CommentActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.ui.ImageGridActivity
import com.szw.framelibrary.imageloder.GlideApp
import com.szw.framelibrary.view.ClearWriteEditText

/**
 * The hosting context must be a CommentActivity, since the picker path casts mContext to it.
 */
class CommentAdapter : BaseQuickAdapter<MyCommentBean, BaseViewHolder>(R.layout.item_my_comment,null) {

    override fun convert(helper: BaseViewHolder, item: MyCommentBean) {
        val itemView = helper.itemView
        GlideApp.with(mContext)
                .load(item.imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById<ImageView>(R.id.img))
        itemView.findViewById<TextView>(R.id.tvGoodsName).text=item.title

        itemView.findViewById<ClearWriteEditText>(R.id.edContext).setText(item.judgeContet)
        // The watcher of an earlier bind of this row is taken off before this bind's goes on.
        (itemView.findViewById<ClearWriteEditText>(R.id.edContext).tag as? TextWatcher)?.let { itemView.findViewById<ClearWriteEditText>(R.id.edContext).removeTextChangedListener(it) }
        itemView.findViewById<ClearWriteEditText>(R.id.edContext).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Input over 150 characters is cut back: with 160 characters a toast (word count
                // over limit) shows, the box is set to the first 150 and the cursor moves to the
                // end. That setText runs this watcher again with 150 characters, which passes the
                // check.
                if (s.toString().length > 150) {
                    Toast.makeText(mContext, "字数超出限制", Toast.LENGTH_SHORT).show()
                    itemView.findViewById<ClearWriteEditText>(R.id.edContext).setText(s.toString().substring(0, 150))
                    itemView.findViewById<ClearWriteEditText>(R.id.edContext).setSelection(150)
                    // setText above has already stored the cut text; s still holds the long one
                    return
                }
                // The position is read when the text changes, not at bind time, so the write goes
                // to the entry the row shows now.
                data[helper.adapterPosition].judgeContet = s.toString()
            }

        }.also { itemView.findViewById<ClearWriteEditText>(R.id.edContext).tag = it })

        // MSScore is kept as a string; a non-numeric value makes toInt() throw
        // NumberFormatException.
        itemView.findViewById<XLHRatingBar>(R.id.ratingBar).setCountSelected(item.MSScore.toInt())
        // Like the text watcher, this writes to the entry at the row's position at the moment of
        // change.
        itemView.findViewById<XLHRatingBar>(R.id.ratingBar).setOnRatingChangeListener(object :XLHRatingBar.OnRatingChangeListener{
            override fun onChange(countSelected: Int) {
                // The rating is stored back as a string to match MSScore.
                data[helper.adapterPosition].MSScore=countSelected.toString()
            }

        })

        // A new photo adapter is built on every bind and attached to the row's inner list, which
        // scrolls sideways.
        val adapterImg = ItemCommentAdapterImg()
        adapterImg.bindToRecyclerView(itemView.findViewById(R.id.mRecyclerView))
        adapterImg.setNewData(item.imgs)
        itemView.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        adapterImg.setOnItemClickListener { _, _, position ->
            val photoEntity = item.imgs[position]
            val type = photoEntity.type
            // Type "1" opens the picker only while the strip holds fewer than 5 entries; with 3
            // entries the pick limit becomes 5 - 3 = 2. Types "2" and "3" remove the tapped entry
            // and redraw the strip, and any other type does nothing.
            when(type){
                "1" -> if (adapterImg.data.size < 5) {
                    // The picker is started from CommentActivity, with the row position as the
                    // request code.
                    val intent = Intent(mContext, ImageGridActivity::class.java)
                    ImagePicker.getInstance().selectLimit = 5 - adapterImg.data.size
                    (mContext as CommentActivity).startActivityForResult(intent, helper.adapterPosition)
                }
                "2","3" -> {
                    item.imgs.removeAt(position)
                    adapterImg.notifyDataSetChanged()
                }

            }

        }
    }


}
