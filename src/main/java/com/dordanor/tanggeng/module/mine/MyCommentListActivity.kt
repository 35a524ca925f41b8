/*
 * Shows the user's own comments as a paged list with pull-to-refresh and load-more. Both triggers
 * set refreshState and then call iniData, which asks DataCtrlClass.getMyJudgeList for currentPage.
 * The reply either replaces the list (refresh) or is appended to it (load more), and the page
 * number moves forward only when a non-empty page comes back. Tapping an item's goods image opens
 * GoodsDetailActivity for that item's gid.
 */
package com.dordanor.tanggeng.module.mine

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.MyCommentListAdapter
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_my_comment_list.*

class MyCommentListActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener,
    OnRefreshListener {

    lateinit var mAdapter: MyCommentListAdapter
    // Set by onRefresh or onLoadMoreRequested just before each fetch; iniData reads it to choose
    // between replacing and appending.
    private var refreshState = 0// 0:刷新 1:加载更多
    // Next page to request. It starts at 1 and rises after each non-empty page, so after pages 1
    // and 2 load it holds 3.
    private var currentPage = 1

    override fun setInflateId(): Int = R.layout.activity_my_comment_list

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mTitle.text = getString(R.string.my_comment)
    }

    override fun init() {
        initRecycler()
    }

    private fun initRecycler() {
        mAdapter = MyCommentListAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.addItemDecoration(
            RecycleViewDivider(
                mContext,
                LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.app_bg)
            )
        )
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)

        refreshLayout.setOnRefreshListener(this)
        // autoRefresh fires onRefresh, which does the first load; nothing else fetches on startup.
        refreshLayout.autoRefresh()

        // Only clicks on the ivGoods child are handled; other child views are ignored.
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.ivGoods->{
                        val mIntent = Intent(mContext, GoodsDetailActivity::class.java)
                        mIntent.putExtra(
                            "GoodsDetail_Intent_GoodsId",
                            mAdapter.data[position].gid
                        )
                        startActivity(mIntent)
                    }
                }
            }
        })
    }

    private fun iniData() {
        // A null list is treated as failure (loadMoreFail). An empty list ends paging
        // (loadMoreEnd). A non-empty list completes the load and advances the page.
        DataCtrlClass.getMyJudgeList(mContext, currentPage) {
            // Called on every reply, including failure, so the refresh header always stops
            // spinning.
            refreshLayout?.finishRefresh()
            it?.let {
                if (refreshState == 0)
                    mAdapter.setNewData(it)
                else
                    mAdapter.addData(it)
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } ?: mAdapter.loadMoreFail()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Reset before fetching so a refresh always restarts from page 1 and the old list is
        // replaced.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        // currentPage is not touched here, because it already points past the last page that
        // loaded.
        refreshState = 1
        iniData()
    }

}
