/*
 * Shows the category tree of the shop set by setShopId, in rows that come from setData. A click on
 * a row, or on one of its sub-categories, goes through open. open starts the shop's goods list
 * filtered by that category id and closes the popup. The adapter's callback gives indices, and
 * these are looked up in data, so data and the adapter's list must be the same list.
 */
package com.dordanor.tanggeng.pop

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.GoodsShopClassifyAdapter
import com.dordanor.tanggeng.bean.GoodsShopClassifyBean
import com.dordanor.tanggeng.module.goods.GoodsShopActivity
import com.dordanor.tanggeng.module.goods.GoodsShopSearchResultActivity

import razerdp.basepopup.BasePopupWindow

/**
 * The shop's goods categories; a category (a row's "查看全部" or one of its sub-categories) opens the
 * shop's goods of that category.
 */
class GoodsShopClassifyPop(context: Context) : BasePopupWindow(context) {

    /**
     * Stays "" until setShopId runs; open sends whatever it holds at click time.
     */
    private var shopId = ""
    private lateinit var inflate: View
    /**
     * parentPosition picks the row and position picks its sub-category, so (1, 0) opens the first
     * sub-category of the second row.
     */
    private val mAdapter = GoodsShopClassifyAdapter<GoodsShopClassifyBean> { parentPosition, position ->
        open(data[parentPosition].sub[position])
    }
    /**
     * Kept next to the adapter so clicks can map indices to beans; setData makes both hold the
     * same list.
     */
    private var data = ArrayList<GoodsShopClassifyBean>()

    /**
     * inflate must already hold the popup view from onCreatePopupView when this block runs.
     */
    init {
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.mRecyclerView)
        mAdapter.bindToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        // A click on the row itself opens the parent category.
        mAdapter.setOnItemClickListener { _, _, position -> open(data[position]) }
    }

    fun setShopId(shopId: String) {
        this.shopId = shopId
    }

    fun setData(list: ArrayList<GoodsShopClassifyBean>) {
        data = list
        mAdapter.setNewData(list)
    }

    private fun open(bean: GoodsShopClassifyBean) {
        // No status or keyword extra is set, so the result screen starts with status "" and an
        // empty search field.
        context.startActivity(Intent(context, GoodsShopSearchResultActivity::class.java)
                .putExtra(GoodsShopActivity.GoodsShop_Intent_ShopId, shopId)
                .putExtra(GoodsShopSearchResultActivity.goodsShopSearchResult_Intent_CateId, bean.id))
        // Closes once the new screen has been started.
        dismiss()
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View {
        inflate = View.inflate(context, R.layout.pop_coupon_or_red_packet, null)
        inflate.findViewById<View>(R.id.bt_close).setOnClickListener { dismiss() }
        inflate.findViewById<TextView>(R.id.title).text = "商品分类"
        return inflate
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.animationView)
    }

    override fun initShowAnimation(): Animation {
        val animation = TranslateAnimation(0f, 0f, 600f, 0f)
        animation.duration = 300
        return animation
    }
}
