/*
 * Shows the user's collected shops in a paged list with pull-to-refresh and load-more. Setup wires
 * the adapter, divider and listeners. Refresh and load-more both go through iniData, which
 * requests page currentPage and either replaces or appends rows depending on refreshState. Tapping
 * a row opens the shop page. Tapping the shop button checks login first, then calls
 * editFavoriteData and reloads from page one.
 */
package com.dordanor.tanggeng.module.mine

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.CollectStoreAdapter
import com.dordanor.tanggeng.module.goods.GoodsShopActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_collect_store.*

class CollectStoreActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    override fun setInflateId(): Int {
        return R.layout.activity_collect_store
    }

    lateinit var mAdapter: CollectStoreAdapter


    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
        mTitle.text = getString(R.string.collect_store)
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
    }

    override fun init() {
        super.init()
        initRecycler()
    }

    private fun initRecycler() {
        mAdapter = CollectStoreAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.addItemDecoration(
            RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL,
                2, ContextCompat.getColor(mContext, R.color.app_bg)
            )
        )
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        refreshLayout.setOnRefreshListener(this)
        // Triggering a refresh here runs onRefresh, so the first page is loaded through the same
        // path as a user pull.
        refreshLayout.autoRefresh()
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            var bean = mAdapter.data[i]
            when (view!!.id) {
                R.id.collectStoreShopTv -> {
                    if (bean != null && SZWUtils.checkLogin(this@CollectStoreActivity)) {
                        // A null id is sent as an empty string. On success, the callback reloads
                        // from page one so the list matches the server.
                        DataCtrlClass.editFavoriteData(
                            this@CollectStoreActivity, bean.getId() ?: "",
                            "2", "0"
                        ) {
                            onRefresh(refreshLayout)
                        }
                    }
                }
                R.id.collectStoreLlayout -> {
                    var intent = Intent(this@CollectStoreActivity, GoodsShopActivity::class.java)
                    intent.putExtra("GoodsShop_Intent_ShopId", mAdapter.data[i].getId())
                    startActivity(intent)
                }
                else -> {

                }
            }
        }
    }

    private var refreshState = 0//0不加载更多  1是加载更多
    // This is the next page to request. It only advances after a non-empty page, so an empty or
    // failed reply leaves it unchanged.
    private var currentPage = 1
    private fun iniData() {
        DataCtrlClass.getShopCollectList(mContext, currentPage) { mList ->
            refreshLayout?.finishRefresh(500)
            if (mList != null) {
                if (refreshState == 0) {
                    // For example, a refresh requests page 1 and replaces the rows; if page 1 has
                    // items, currentPage becomes 2 and the next load-more appends page 2.
                    mAdapter.setNewData(mList)
                } else {
                    mAdapter.addData(mList)
                }
                if (!mList.isEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage += 1
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                // A null list is treated as a failed request. The adapter offers a retry, and
                // currentPage stays the same.
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Both values are reset before the request, so the reply replaces the list instead of
        // appending to it.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        // currentPage is not reset here, so this requests the page after the last non-empty one.
        refreshState = 1
        iniData()
    }
}
