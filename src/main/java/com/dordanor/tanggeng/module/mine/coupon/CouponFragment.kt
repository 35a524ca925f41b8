/*
 * Shows one paged coupon list for the type passed to newInstance. initView wires the adapter,
 * refresh and load-more listeners, then autoRefresh starts onRefresh. onRefresh resets paging and
 * posts "update" so CouponActivity reloads its counts. Refresh and load-more both go through
 * iniData, where refreshState decides whether a page replaces or extends the adapter data. Tapping
 * a row opens GoodsShopActivity for that coupon's sid.
 */
package com.dordanor.tanggeng.module.mine.coupon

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
import com.dordanor.tanggeng.adapter.CouponAdapter
import com.dordanor.tanggeng.module.goods.GoodsShopActivity
import com.hwangjr.rxbus.RxBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.MyBaseFragment
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.fragment_coupon.*

class CouponFragment : MyBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    // Created in initView; the iniData callbacks and the item clicks rely on initView having run
    // first.
    lateinit var mAdapter: CouponAdapter

    // Set by onRefresh or onLoadMoreRequested just before iniData, and read in its callback.
    var refreshState = 0//0:刷新 1：加载更多

    // Page sent with the next request. It starts at 1, is reset to 1 on refresh and goes up by one
    // after each non-empty page.
    private var currentPage = 1



    var type ="0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setRootView(inflater.inflate(R.layout.fragment_coupon, container, false))
        return rootView
    }

    override fun initView() {
        // Without arguments or a "type" entry, calling toString on the null value gives the text
        // "null", which then becomes the type.
        arguments?.getString("type").toString().let {
            type=it
        }
        mAdapter = CouponAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(RecycleViewDivider(context!!, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(context!!, R.color.app_bg)))
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        refreshLayout.setOnRefreshListener(this)
        // autoRefresh fires onRefresh, which makes the first request; initView itself loads
        // nothing.
        refreshLayout.autoRefresh()

            mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val intent = Intent(context, GoodsShopActivity::class.java)
                    // position indexes the same adapter list that iniData fills.
                    intent.putExtra("GoodsShop_Intent_ShopId", mAdapter.data[position].sid)
                    startActivity(intent)
                }
            })

    }

    private fun iniData() {
        DataCtrlClass.getMyCouponList(context!!, type,currentPage) {
            // Runs for both refresh and load-more results, whether they succeed or fail.
            refreshLayout?.finishRefresh()
            if (it != null) {
                // Example: a refresh replaces the list with page 1, and a later load-more appends
                // page 2.
                if (refreshState == 0) {
                    mAdapter.setNewData(it) } else {
                    mAdapter.addData(it) }
                // Example: if pages 1 and 2 return rows and page 3 is empty, loadMoreEnd shows the
                // end and currentPage stays 3.
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage += 1 } else {
                    mAdapter.loadMoreEnd()
                }
            } else { mAdapter.loadMoreFail() }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        //通知 CouponActivity 刷新数量
        RxBus.get().post("update", "Pay_Finish")
        // Reset before iniData so the request asks for page 1 and its result replaces the list.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    // Requests the currentPage left by the last non-empty page, so its results are appended.
    override fun onLoadMoreRequested() { refreshState = 1
        iniData() }

    companion object {
        /**
         * The arguments bundle keeps the type when the fragment is recreated, which a plain field
         * assignment would not do.
         */
        fun newInstance( type: String) : CouponFragment {
            val bundle = Bundle()
            val fragment = CouponFragment()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
