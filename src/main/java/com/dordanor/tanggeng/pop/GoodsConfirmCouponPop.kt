/*
 * Lists the coupons of the checkout bean given to setData and lets the user take one. A click
 * clears every check mark, checks the clicked coupon, and writes its id and money into that bean
 * as couponId and discount. It then reports the id and closes. The bean is kept by reference, so
 * the caller sees the choice in its own object.
 */
package com.dordanor.tanggeng.pop

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.GoodsConfirmPopAdapter
import com.dordanor.tanggeng.bean.CouponBean
import com.dordanor.tanggeng.bean.GoodsConfirmSubBean
import com.szw.framelibrary.utils.RecycleViewDivider

import razerdp.basepopup.BasePopupWindow

/**
 * Bottom popup listing a shop's coupons at checkout. Clicking one marks it checked, stores it on the
 * shop bean and passes its id to listener.
 */
class GoodsConfirmCouponPop(context: Context, listener: (String) -> Unit) : BasePopupWindow(context) {

    /**
     * The bean from setData; until setData runs it is null, and a click then only checks the row
     * and reports the id.
     */
    private var data: GoodsConfirmSubBean? = null
    private lateinit var inflate: View
    private val mAdapter: GoodsConfirmPopAdapter<CouponBean> = GoodsConfirmPopAdapter()

    /**
     * inflate must already hold the popup view from onCreatePopupView when this block runs.
     */
    init {
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.mRecyclerView)
        mAdapter.bindToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        // Gaps of 10 between rows, drawn in white.
        recyclerView.addItemDecoration(RecycleViewDivider(this.context, LinearLayoutManager.VERTICAL, 10,
                ContextCompat.getColor(this.context, R.color.White)))
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Clearing every flag first keeps at most one coupon checked.
                mAdapter.data.forEach { it.isCheck = false }
                mAdapter.data[position].isCheck = true
                // With no bean set, these two writes are skipped.
                data?.couponId = mAdapter.data[position].id
                data?.discount = mAdapter.data[position].money
                listener(mAdapter.data[position].id)
                // Redraws every row, so the old check mark disappears as well.
                mAdapter.notifyDataSetChanged()
                dismiss()
            }
        })
    }

    fun setData(bean: GoodsConfirmSubBean) {
        data = bean
        // Replaces the shown list with the bean's coupons; any check flags already on those
        // coupons show as they are.
        mAdapter.setNewData(bean.couponList)
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View {
        // Shares its layout with GoodsShopClassifyPop; only the title text differs.
        inflate = View.inflate(context, R.layout.pop_coupon_or_red_packet, null)
        inflate.findViewById<View>(R.id.bt_close).setOnClickListener { dismiss() }
        inflate.findViewById<TextView>(R.id.title).text = context.getString(R.string.coupon)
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
