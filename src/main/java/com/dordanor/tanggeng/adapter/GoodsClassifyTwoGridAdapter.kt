/*
 * Binds third-level category cells. Each cell sets its image height from the screen width and
 * loads the image URI and name. Tapping the image opens GoodsClassifyListActivity with the cell's
 * name as "searchContent".
 */
package com.dordanor.tanggeng.adapter

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.ThirdTypeEntity
import com.dordanor.tanggeng.module.goods.GoodsClassifyListActivity
import com.facebook.drawee.view.SimpleDraweeView

class GoodsClassifyTwoGridAdapter : BaseQuickAdapter<ThirdTypeEntity, BaseViewHolder>(R.layout.item_goods_classify_two_grid, null) {


    override fun convert(helper: BaseViewHolder, item: ThirdTypeEntity) {
        val  lp = helper.itemView.findViewById<SimpleDraweeView>(R.id.sanjiimage).layoutParams as LinearLayout.LayoutParams
        // The height is a third of the width left after 150dp: on a 1080px-wide screen at density
        // 3, 150dp is 450px, so the height is (1080 - 450) / 3 = 210px.
        lp.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(150f)) / 3
        helper.itemView.findViewById<SimpleDraweeView>(R.id.sanjiimage).layoutParams = lp
        helper.itemView.findViewById<SimpleDraweeView>(R.id.sanjiimage).setImageURI(item.imgUrl)
        (helper.itemView.findViewById<TextView>(R.id.sanjiname)).text = item.name
        helper.itemView.findViewById<SimpleDraweeView>(R.id.sanjiimage).setOnClickListener {

            mContext.startActivity(Intent(mContext, GoodsClassifyListActivity::class.java).apply {
                putExtra("searchContent",item.name)
            })
        }

    }
}
