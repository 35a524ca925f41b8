/*
 * Lists balance history page by page with pull-to-refresh and load-more. Both triggers call
 * iniData, which requests currentPage and uses refreshState to decide whether the response
 * replaces or extends the list. currentPage moves forward only after a non-empty page. The
 * autoRefresh call during setup performs the first load through onRefresh.
 */
package com.dordanor.tanggeng.module.mine.balance

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.BalanceRecordAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_balance_record.*

class BalanceRecordActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    // Keeps currentPage as already advanced by the last non-empty response, so this requests the
    // next page.
    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Pull-to-refresh restarts at page 1 in replace mode.
        currentPage = 1
        refreshState = 0
        iniData()
    }


    lateinit var mAdapter: BalanceRecordAdapter
    // 0: refresh replaces the data, 1: load more appends it
    private var refreshState = 0
    // The page to request next, starting at 1; after pages 1 and 2 both return items it is 3.
    private var currentPage = 1

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mTitle.text = getString(R.string.balance)
    }


    override fun init() {
        initRecycler()
    }

    private fun initRecycler() {
        mAdapter = BalanceRecordAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(getMContext())
        mRecyclerView.addItemDecoration(
                RecycleViewDivider(
                getMContext(),
                LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getMContext(), R.color.app_bg)))
        // Load-more fires as the list scrolls to its end on mRecyclerView.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        refreshLayout.setOnRefreshListener(this)
        // Called after setOnRefreshListener so that the automatic refresh reaches onRefresh and
        // loads page 1.
        refreshLayout.autoRefresh()

    }


    private fun iniData() {
        DataCtrlClass.getBalanceRecord(getMContext(), currentPage) {
            // The spinner is stopped on every response, including failures; the safe call
            // tolerates a null layout.
            refreshLayout?.finishRefresh()
            if (it != null) {
                // State 0 replaces the adapter's list and state 1 appends the page to it.
                if (refreshState == 0) {
                    mAdapter.setNewData(it)
                } else {
                    mAdapter.addData(it)
                }
                // An empty page ends load-more without advancing, so if page 3 is empty
                // currentPage stays 3.
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                // A null result marks load-more as failed and leaves currentPage unchanged, so a
                // retry asks for the same page.
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_balance_record;
    }

}
