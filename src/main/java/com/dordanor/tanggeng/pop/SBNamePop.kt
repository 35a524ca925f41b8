/*
 * Bottom popup that shows the SBBean list given at construction and returns the one the user taps.
 * The init block wires the close button, loads the list into the adapter and sets up the
 * RecyclerView's layout, divider and touch listener. A row tap passes that row's bean to listener
 * and dismisses, and no selection flag is kept between taps.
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.SBNameAdapter
import com.dordanor.tanggeng.bean.AddressBean
import com.dordanor.tanggeng.bean.SBBean
import com.szw.framelibrary.utils.RecycleViewDivider

import razerdp.basepopup.BasePopupWindow

class SBNamePop(context: Context, list: ArrayList<SBBean>, val listener: (SBBean) -> Unit) :
    BasePopupWindow(context) {

    var data: AddressBean? = null

    // Assigned by onCreatePopupView(), which the base constructor calls
    private lateinit var inflate: View
    /**
     * Must stay declared above init, which binds and fills it, because init blocks and property
     * initializers run in source order.
     */
    var mAdapter: SBNameAdapter<SBBean> = SBNameAdapter()

    init {
        // The close button dismisses through a lambda, so this class needs no onClick handler.
        inflate.findViewById<ImageView>(R.id.bt_close).setOnClickListener {
            dismiss()
        }

        mAdapter.bindToRecyclerView(inflate.findViewById(R.id.mRecyclerView))
        // The rows are exactly the constructor's list, in its order, with no filtering or sorting
        // here.
        mAdapter.setNewData(list)
        inflate.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(this.context)
        inflate.findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            RecycleViewDivider(
                this.context,
                LinearLayoutManager.VERTICAL, 1,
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
                // The bean reaches listener before dismiss runs, so the caller already has it when
                // the exit animation starts.
                listener(mAdapter.data[position])
                mAdapter.notifyDataSetChanged()
                dismiss()
            }
        })


    }

    override fun showPopupWindow() {
        super.showPopupWindow()
    }

    /**
     * The base class treats a tap on this root view as a request to dismiss.
     */
    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View? {
        inflate = View.inflate(context, R.layout.pop_sb, null)
        return inflate
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.animationView)
    }

    override fun initShowAnimation(): Animation {
        // Enters by sliding 600 px up over 300 ms, while initExitAnimation leaves by sliding 900
        // px down in the same 300 ms.
        val animation = TranslateAnimation(0f, 0f, 600f, 0f)
        animation.duration = 300
        return animation
    }

    override fun initExitAnimation(): Animation {
        val animation = TranslateAnimation(0f, 0f, 0f, 900f)
        animation.duration = 300
        return animation
    }

}
