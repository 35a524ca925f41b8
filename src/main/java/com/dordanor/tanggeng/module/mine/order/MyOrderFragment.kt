/*
 * Shows one page-by-page list of orders, filtered by the state string passed in its arguments.
 * initView binds the adapter, registers the pull-to-refresh and load-more listeners, and starts a
 * refresh. onRefresh and onLoadMoreRequested set the page and the replace-or-append mode, then
 * call iniData. iniData fetches currentPage, marks each item as single or combined, and moves the
 * page counter forward. An "update" event on MY_ORDE_TAG reloads the list from page 1.
 */
package com.dordanor.tanggeng.module.mine.order

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.MyOrderAdapter
import com.dordanor.tanggeng.bean.MyOrderBean
import com.dordanor.tanggeng.utils.SZWUtils
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.MyBaseFragment
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.fragment_my_order.*

class MyOrderFragment : MyBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {


    lateinit var mAdapter: MyOrderAdapter<MyOrderBean>
    // 0 means the next result replaces the list; 1 means it is appended.
    var refreshState = 0

    // Next page to request. It advances only after a non-empty page, so loading page 1 with items
    // leaves it at 2.
    private var currentPage = 1
    var state = "0"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_my_order, container, false)
        setRootView(root)
        return getRootView()
    }

    override fun initView() {
        // newInstance always puts "state". A missing argument would become the text "null",
        // because toString is called on a nullable value.
        state = arguments?.getString("state").toString()
        mAdapter = MyOrderAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(RecycleViewDivider(context!!, LinearLayoutManager.VERTICAL, 15, ContextCompat.getColor(context!!, R.color.app_bg)))
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        refreshLayout.setOnRefreshListener(this)

        // The refresh listener is set above, so this first automatic refresh reaches onRefresh and
        // loads page 1.
        refreshLayout.autoRefresh()
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped position indexes the adapter's current data, and that item's id opens
                // the details screen.
                startActivity(Intent(context, MyOrderDetailsActivity::class.java).putExtra(MyOrderDetailsActivity.MyOrderDetail_OrderId, mAdapter.data[position].id))

            }
        })
    }

    private fun iniData() {
        // The callback receives the page's list, or null when the request fails.
        DataCtrlClass.getMyOrderList(context!!, state, currentPage) {
            refreshLayout?.finishRefresh()

            if (it != null) {
                if (refreshState == 0) {
                    mAdapter.setNewData(it)
                    //设置是否是组合商品
                    mAdapter.data.forEach {
                        if (it.good!!.size > 1) {
                            it.type = 2
                        } else {
                            it.type = 1
                        }
                    }
                } else {
                    mAdapter.addData(it)
                    //设置是否是组合商品
                    mAdapter.data.forEach {
                        if (it.good!!.size > 1) {
                            it.type = 2
                        } else {
                            it.type = 1
                        }
                    }
                }
                // An empty page ends load-more, which stops further requests. A non-empty page
                // allows the next one.
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                // On failure the page counter stays the same, so a retry asks for the same page
                // again.
                mAdapter.loadMoreFail()
            }
        }
    }

    // Runs on the main thread. Posting "update" to this tag reloads the list from the start, and
    // any other string is ignored.
    @Subscribe(tags = [Tag(MY_ORDE_TAG)], thread = EventThread.MAIN_THREAD)
    fun updateOrder(s: String) {
        if (s == "update") {
            onRefresh(refreshLayout)
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        refreshState = 0
        iniData()
    }

    // This keeps currentPage, so the request continues where the last successful page stopped.
    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    companion object {
        const val MY_ORDE_TAG = "MYORDERTAGUPDATE"

        /**
         * The state string is stored under "state", where initView reads it back.
         */
        fun newInstance(state: String): MyOrderFragment {
            val args = Bundle()
            val fragment = MyOrderFragment()
            args.putString("state", state)
            fragment.arguments = args
            return fragment
        }
    }
}
