/*
 * Shows a popup listing a shop's coupons and lets the user claim one by tapping its row.
 * onCreatePopupView inflates the layout while the superclass constructor runs, and init then wires
 * the adapter and tap listener onto that view. Assigning data refreshes the list, and a tap sends
 * shopId and the tapped coupon's id to a throttled claim call whose message is toasted.
 */
package com.dordanor.tanggeng.pop

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.GoodsCouponAdapter
import com.dordanor.tanggeng.bean.CouponBean

import razerdp.basepopup.BasePopupWindow

class CouponPop(context: Context) : BasePopupWindow(context), View.OnClickListener {
    /**
     * Has no initializer, so the view assigned by onCreatePopupView during superclass construction
     * is not reset afterwards; init reads it and would throw if it were still unset.
     */
    private lateinit var inflate: View
    var mAdapter : GoodsCouponAdapter<CouponBean> = GoodsCouponAdapter()
    /**
     * Set this before a row is tapped, or the claim request gets an empty shop id.
     */
    var shopId : String = ""
    init {
        isNeedPopupFade = true
        mAdapter.bindToRecyclerView(inflate.findViewById<RecyclerView>(R.id.mRecyclerView))
        inflate.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this.context)
        inflate.findViewById<RecyclerView>(R.id.mRecyclerView).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes the adapter's current data, so it matches the list last
                // assigned through data.
                getCoupon(this@CouponPop.context,inflate.findViewById<RecyclerView>(R.id.mRecyclerView),shopId,mAdapter.data[position].id)
            }
        })
    }


    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View? {
        inflate = View.inflate(context, R.layout.pop_coupon_or_red_packet, null)
        inflate.findViewById<TextView>(R.id.title).text = context.getString(R.string.goods_detail_coupon_title)
        inflate.findViewById<ImageView>(R.id.bt_close).setOnClickListener(this)
        return inflate
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.animationView)
    }

    override fun initShowAnimation(): Animation {
        val set = AnimationSet(false)
        // Slides up from 600 pixels below over 300 ms while the default alpha animation fades in.
        val animation = TranslateAnimation(0f, 0f, 600f, 0f)
        animation.duration = 300
        set.addAnimation(defaultAlphaAnimation)
        set.addAnimation(animation)
        return set

    }


    override fun initExitAnimation(): Animation {
        val set = AnimationSet(false)
        val animation = TranslateAnimation(0f, 0f, 0f, 1200f)
        animation.duration = 300
        set.addAnimation(getDefaultAlphaAnimation(false))
        set.addAnimation(animation)
        return set
    }

    override fun onClick(v: View?) {
        if (v == inflate.findViewById<ImageView>(R.id.bt_close)) {
            dismiss()
        }
    }

    companion object {
        /**
         * Lives in the companion, so the two-second lock is shared by every CouponPop: a claim at
         * 0 s blocks taps in any popup until 2 s.
         */
        private var canGet = true
        private fun getCoupon(context: Context,v : View,shopId: String,couponId: String) {
            // ignore repeated taps for two seconds
            if(!canGet) {
                return
            }
            canGet = false
            v.postDelayed({canGet = true},2000)
            DataCtrlClass.getGoodsCoupon(context = context,sid = shopId,couponId = couponId,
                    listener = {
                        Toast.makeText(context,it?.message?:"", Toast.LENGTH_SHORT).show()
                    })
        }
    }

    /**
     * Assigning pushes the new list straight into the adapter, replacing the rows shown.
     */
    var data : ArrayList<CouponBean>? = null
        set(value) {
            field = value
            mAdapter.setNewData(value)
        }

}
