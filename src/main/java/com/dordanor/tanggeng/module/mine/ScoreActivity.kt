/*
 * Shows the user's score total above a paged list of score records. init fetches the total once
 * through getMyScore and then sets up the list. The list's autoRefresh triggers onRefresh, which
 * loads page 1. Later refreshes reset to page 1 and replace the data, while load-more appends the
 * next page. The page only advances when a non-empty page arrives.
 */
package com.dordanor.tanggeng.module.mine

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.ScoreAdapter
import com.dordanor.tanggeng.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_score.*

class ScoreActivity : BaseActivity(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun setInflateId(): Int {
        return R.layout.activity_score
    }

    lateinit var mAdapter: ScoreAdapter
    // Set by onRefresh or onLoadMoreRequested before each fetch; iniData reads it to choose
    // replace or append.
    private var refreshState = 0// 0:刷新 1:加载更多
    // Next record page to request. It starts at 1 and rises after each non-empty page.
    private var currentPage = 1

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mTitle.text = getString(R.string.score)
        SZWUtils.setRefreshAndHeaderCtrl(
            this,
            header,
            refreshLayout
        )
        // The same 110f value is used for the list padding and the header margin.
        SZWUtils.setPaddingSmart(mRecyclerView, 110f)
        SZWUtils.setMargin(header, 110f)
    }

    override fun init() {
        // The total is fetched only here; onRefresh reloads records but not the total.
        getMyScore()
        initRecycler()
    }

    private fun initRecycler() {
        mAdapter = ScoreAdapter()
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
        // autoRefresh fires onRefresh, which makes the first record request.
        refreshLayout.autoRefresh()
    }

    private fun getMyScore() {
        DataCtrlClass.getMyScore(mContext) {
            // A null result leaves the previous score text unchanged.
            it?.let { tvMyScore.text = it }
        }
    }

    private fun iniData() {
        // Null means failure (loadMoreFail), empty ends paging (loadMoreEnd), and non-empty
        // completes the load and bumps currentPage.
        DataCtrlClass.getScoreRecord(mContext, currentPage) {
            // Runs on every reply, including failure, so the refresh header always stops.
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
        // Page reset comes before iniData so a refresh always refetches page 1.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        // currentPage already points at the next unloaded page, so it is left as is.
        refreshState = 1
        iniData()
    }
}
