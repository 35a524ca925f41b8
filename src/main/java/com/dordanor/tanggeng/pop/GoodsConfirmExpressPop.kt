/*
 * Bottom popup that lists the transport options of a GoodsConfirmSubBean and lets the user pick
 * one. Assigning data pushes its transportInfo into the adapter. A row tap marks that row as the
 * only checked one, copies its transportId and transportMoney back into data, passes the id to the
 * listener, then redraws and dismisses. The close button also dismisses it.
 */
package com.dordanor.tanggeng.pop

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.GoodsConfirmPopAdapter
import com.dordanor.tanggeng.bean.ExpressBean
import com.dordanor.tanggeng.bean.GoodsConfirmSubBean
import com.szw.framelibrary.utils.RecycleViewDivider

import razerdp.basepopup.BasePopupWindow

class GoodsConfirmExpressPop(context: Context, listener: (String) -> Unit) : BasePopupWindow(context),
    View.OnClickListener {

    /**
     * Set this after construction and before showing, because the setter replaces the adapter's
     * rows; a null value or null transportInfo hands null to setNewData.
     */
    var data: GoodsConfirmSubBean? = null
        set(value) {
            field = value
            mAdapter.setNewData(value?.transportInfo)
        }

    // Assigned by onCreatePopupView(), which the base constructor calls
    private lateinit var inflate: View
    /**
     * Declared above the init block so it already exists when init binds it, since property
     * initializers and init blocks run in source order.
     */
    var mAdapter: GoodsConfirmPopAdapter<ExpressBean> = GoodsConfirmPopAdapter()

    init {
        // Lets the window extend past the screen edges instead of being clipped to them.
        popupWindow.isClippingEnabled = false

        mAdapter.bindToRecyclerView(inflate.findViewById(R.id.mRecyclerView))
        inflate.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(this.context)
        inflate.findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            RecycleViewDivider(
                this.context,
                LinearLayoutManager.VERTICAL, 10,
                ContextCompat.getColor(this.context, R.color.White)
            )
        )
        inflate.findViewById<RecyclerView>(R.id.mRecyclerView).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Clear every flag first so only the tapped row stays checked: tapping row 2 of
                // three leaves rows 0 and 1 false and row 2 true.
                mAdapter.data.forEach {
                    it.isCheck = false
                }
                mAdapter.data[position].isCheck = true
                // When data is null the id and price are not stored, but the listener below still
                // receives the id.
                data?.transportId = mAdapter.data[position].transportId
                data?.transportMoney = mAdapter.data[position].transportMoney
                listener(mAdapter.data[position].transportId)
                mAdapter.notifyDataSetChanged()
                dismiss()
            }
        })
    }

    /**
     * The base class treats a tap on this root view as a request to dismiss.
     */
    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View? {
        inflate = View.inflate(context, R.layout.pop_coupon_or_red_packet, null)
        inflate.findViewById<ImageView>(R.id.bt_close).setOnClickListener(this)
        inflate.findViewById<TextView>(R.id.title).text = context.getString(R.string.goods_confirm_express_title)
        return inflate
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.animationView)
    }

    override fun initShowAnimation(): Animation {
        // Slides animationView up from 600 px below its place over 300 ms, while the exit
        // animation moves it 900 px down in the same time.
        val animation = TranslateAnimation(0f, 0f, 600f, 0f)
        animation.duration = 300
        return animation
    }

    override fun initExitAnimation(): Animation {
        val animation = TranslateAnimation(0f, 0f, 0f, 900f)
        animation.duration = 300
        return animation
    }

    override fun onClick(p0: View?) {
        when (p0) {
            // Compares the clicked view by reference with the close button, looked up again by id;
            // any other view does nothing.
            inflate.findViewById<ImageView>(R.id.bt_close) -> dismiss()
        }
    }

}
