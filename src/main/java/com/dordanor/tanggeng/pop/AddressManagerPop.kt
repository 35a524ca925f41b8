/*
 * Bottom popup that lists the user's addresses page by page from DataCtrlClass.addressChooseData
 * and reports the chosen one through listener. Each show calls onRefresh, which goes through
 * iniData just as the adapter's load-more callback does. refreshState decides whether a page
 * replaces the list or extends it. Picking a row passes its AddressBean to listener and dismisses
 * the popup, and an empty first page passes null instead. Row child views and the submit button
 * open AddressAddOrUpdateActivity for a result with request code 300, so the hosting Activity
 * receives the outcome.
 */
package com.dordanor.tanggeng.pop

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.AddressManagerAdapter
import com.dordanor.tanggeng.bean.AddressBean
import com.dordanor.tanggeng.module.goods.AddressAddOrUpdateActivity
import com.szw.framelibrary.utils.RecycleViewDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import razerdp.basepopup.BasePopupWindow

class AddressManagerPop(context: Context, val listener: (AddressBean?) -> Unit) : BasePopupWindow(context), View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /***刷新状态 0 正常刷新，1加载更多***/
    private var refreshState = 0

    /**
     * Page sent with the next request. Each refresh resets it to 1, and it advances only after a
     * non-empty page.
     */
    private var currentPage = 1

    override fun showPopupWindow() {
        super.showPopupWindow()
        // Each show lists again from the first page.
        onRefresh(null)
    }

    private fun iniData() {
        DataCtrlClass.addressChooseData(currentPage){list->
            list?.let {
                if (refreshState == 0) {
                    // Only a refresh that finds no addresses reports null, so the caller learns
                    // there is nothing to choose. An empty load-more page does not report null.
                    if (it.isEmpty()) {
                        listener.invoke(null)
                    }
                    mAdapter.setNewData(it)
                } else {
                    mAdapter.addData(it)
                }
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } ?: mAdapter.loadMoreFail()
        }
    }

    /**
     * 下拉刷新监听
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        //初始下标
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    /**
     * Gives the whole popup view to the base class as its click-to-dismiss view.
     */
    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    private lateinit var inflate: View
    override fun onCreatePopupView(): View? {
        // Stored in inflate because the init block finds its buttons and list through it. This
        // method must run before init, or reading the lateinit field throws.
        inflate = View.inflate(context, R.layout.pop_address_manager, null)
        return inflate
    }

    override fun initAnimaView(): View {
        // Both the show and exit animations run on this view.
        return findViewById(R.id.animationView)
    }

    override fun initShowAnimation(): Animation {
        // Slides the content up from 600 pixels below its place over 300 ms. The exit animation
        // slides it 900 pixels down in the same time.
        val animation = TranslateAnimation(0f, 0f, 600f, 0f)
        animation.duration = 300
        return animation
    }

    override fun initExitAnimation(): Animation {
        val animation = TranslateAnimation(0f, 0f, 0f, 900f)
        animation.duration = 300
        return animation
    }

    /**
     * 适配器
     */
    var mAdapter = AddressManagerAdapter<AddressBean>()

    init {
        inflate.findViewById<ImageView>(R.id.bt_close).setOnClickListener(this)
        inflate.findViewById<TextView>(R.id.bt_submit).setOnClickListener(this)

        mAdapter.bindToRecyclerView(inflate.findViewById(R.id.mRecyclerView))
        // Lets the adapter call onLoadMoreRequested when the list reaches its end.
        mAdapter.setOnLoadMoreListener(this, inflate.findViewById(R.id.mRecyclerView))

        inflate.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@AddressManagerPop.context)
            addItemDecoration(RecycleViewDivider(this@AddressManagerPop.context, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(this@AddressManagerPop.context, R.color.White)))

            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Passes the tapped address to the caller before the popup is dismissed.
                    listener.invoke(mAdapter.data[position])
                    mAdapter.notifyDataSetChanged()
                    dismiss()
                }

                // Opens the editor for this address with request code 300, the same code the add
                // button uses. The type is "can_delete" when isDefaultAddress is set and
                // "can_delete_default" otherwise.
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, childView: View?, position: Int) {
                    (context as Activity).startActivityForResult(Intent(this@AddressManagerPop.context, AddressAddOrUpdateActivity::class.java)
                            .putExtra(AddressAddOrUpdateActivity.Intent_AddressData,mAdapter.data[position])
                            .putExtra(AddressAddOrUpdateActivity.Intent_AddressType, if(mAdapter.data[position].isDefaultAddress)"can_delete" else "can_delete_default")
                            , 300)
                }
            })
        }
    }

    var data: AddressBean? = null
    override fun onClick(v: View?) {
        when {
            v == inflate.findViewById<ImageView>(R.id.bt_close) -> {
                dismiss()
            }
            // Opens the editor with type "can_default" and no address data. Like the row edit,
            // this casts context to Activity, so the popup must be created with an Activity
            // context.
            v == inflate.findViewById<TextView>(R.id.bt_submit) -> {
                (context as Activity).startActivityForResult(Intent(context, AddressAddOrUpdateActivity::class.java)
                        .putExtra(AddressAddOrUpdateActivity.Intent_AddressType, "can_default")
                        , 300)
            }
        }
    }

}
