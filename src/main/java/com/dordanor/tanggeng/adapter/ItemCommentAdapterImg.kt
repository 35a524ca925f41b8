/*
 * Shows comment photos as square tiles a quarter of the screen width. Type "1" items are drawable
 * resources with no delete button. Type "2" items are local file paths loaded with Glide, and they
 * show a delete button offset to the right. Only the first four items display their image.
 */
package com.dordanor.tanggeng.adapter

import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.PhotoEntity
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.adapter_photo.view.*
import java.io.File

class ItemCommentAdapterImg : BaseQuickAdapter<PhotoEntity, BaseViewHolder>(R.layout.adapter_photo, null) {
    override fun convert(helper: BaseViewHolder, item: PhotoEntity) {
        val layoutParams = helper.itemView.ivPhoto.layoutParams
        // On a 1080px-wide screen: 1080 / 4 - 10 = 260px per side.
        layoutParams.width = ScreenUtils.getScreenWidth() / 4 - 10
        layoutParams.height = ScreenUtils.getScreenWidth() / 4 - 10
        helper.itemView.ivPhoto.layoutParams = layoutParams
        var deletParam = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // indexOf compares items by equality. Positions 0 to 3 show the photo, and from the fifth
        // item on the photo view is hidden.
        if (data.indexOf(item) > 3) {
            helper.itemView.ivPhoto.visibility = View.GONE

        } else {
            helper.itemView.ivPhoto.visibility = View.VISIBLE
        }
        when (item.type) {
            "1" -> {
                // photoImg is cast to match the type: Int for "1", String for "2". If the type
                // does not match what photoImg holds, the cast throws ClassCastException.
                helper.itemView.ivPhoto.setImageResource(item.photoImg as Int)
                helper.itemView.delete.visibility = View.GONE
            }
            "2" -> {
                GlideApp.with(mContext).load(File(item.photoImg as String)).into(helper.itemView.ivPhoto)
                helper.itemView.delete.visibility = View.VISIBLE
                // On a 1080px-wide screen the left margin is 1080 * 0.2 - 10 = 206px, with a 20px
                // top margin.
                deletParam.setMargins((ScreenUtils.getScreenWidth() * 0.2 - 10).toInt(), 20, 0, 0)
                helper.itemView.delete.layoutParams = deletParam
            }
        }

    }
}
