/*
 * Shows a paged list of browsing-history items, with pull-to-refresh, load-more paging and a
 * toolbar action that clears the history. onRefresh and onLoadMoreRequested set the page and mode
 * first. iniData then fetches one page through DataCtrlClass and either replaces or appends the
 * adapter's data, depending on refreshState. Each non-empty page advances currentPage, and
 * clearing the history reuses onRefresh to reload from page 1.
 */
package com.dordanor.tanggeng.module.mine

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.HistoryAdapter
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_my_collect.*

/*
* 浏览历史
* */
class HistoryActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        var Intent_Type_Record: String = "Intent_Type_Record"
    }

    var urlLList: String = Urls.addressList
    private lateinit var actionView: TextView
    lateinit var mAdapter: HistoryAdapter
    // 0 means the next response replaces the list and 1 means it is appended to it; this must be
    // set before every iniData call.
    private var refreshState: Int = 0
    // The page to request next. It only grows after a non-empty page, so a refresh fetches page 1
    // and leaves it at 2 for the first load-more.
    private var currentPage: Int = 1

    override fun setInflateId(): Int = R.layout.activity_my_collect

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
        mTitle.text = "浏览历史"
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)

        toolbar.inflateMenu(R.menu.menu_text)
        // The cast needs the first menu item to have a TextView action view, or it throws.
        actionView = toolbar.menu.getItem(0).actionView as TextView
        actionView.text = "清空"
        actionView.setOnClickListener {//清空
            setClearGoodsFootprint()
        }
    }

    override fun init() {
        super.init()
        initRecycler()
    }

    private fun initRecycler() {
        mAdapter = HistoryAdapter()

        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(mContext, R.color.app_bg)))
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)

        refreshLayout.setOnRefreshListener(this)
        // Starts a refresh so that onRefresh loads page 1; no separate first fetch is made.
        refreshLayout.autoRefresh()
    }

    //清空足迹
    fun setClearGoodsFootprint() {
        DataCtrlClass.setClearGoodsFootprint(mContext) {
            // Once the history is cleared, this reloads from page 1 so the emptied list shows.
            onRefresh(refreshLayout)
        }
    }

    private fun iniData() {
        DataCtrlClass.getGoodsFootprintList(mContext, currentPage) { list->
            refreshLayout?.finishRefresh(500)
            list?.run {
                if (refreshState == 0) {
                    mAdapter.setNewData(list)
                } else {
                    mAdapter.addData(list)
                }
                // An empty page marks the end, so the adapter stops asking for more.
                if (list.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            }
            // A null list counts as a failed request: shown items stay and the footer reports
            // failure.
            if (list == null) {
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }
}
