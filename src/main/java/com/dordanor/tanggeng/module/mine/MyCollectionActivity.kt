/*
 * Shows the user's favorited goods as a paged list with pull-to-refresh and load-more. onRefresh
 * resets currentPage to 1 and refreshState to 0, and onLoadMoreRequested sets refreshState to 1.
 * iniData then fetches one page from DataCtrlClass and replaces or appends the data. Clicks on an
 * item's children either remove that favorite through DataCtrlClass.editFavoriteData, after a
 * login check, and reload the list, or open the goods detail screen for that item's id.
 */
package com.dordanor.tanggeng.module.mine

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.ItemHistoryAdapter
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_my_collect.*

class MyCollectionActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    override fun setInflateId(): Int = R.layout.activity_my_collect
    private lateinit var actionView: TextView
    lateinit var mAdapter: ItemHistoryAdapter
    // 0 means the next page replaces the adapter data (refresh) and 1 means it is appended (load
    // more).
    private var refreshState: Int = 0
    // The next page to fetch; for example, after a refresh returns items it is 2, so the first
    // load-more asks for page 2.
    private var currentPage: Int = 1

    companion object {
        var Intent_Type_Record: String = "Intent_Type_Record"
    }

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
        mTitle.text = getString(R.string.myFavorite)
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
    }

    override fun init() {
        super.init()
        initRecycler()
    }

    private fun initRecycler() {
        mAdapter = ItemHistoryAdapter(true)

        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(mContext, R.color.app_bg)))
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)

        refreshLayout.setOnRefreshListener(this)
        // Triggers onRefresh, which gives the screen its first page.
        refreshLayout.autoRefresh()
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Reads the item straight from the adapter's data at the clicked position.
                val bean = mAdapter.data[position]
                when (view.id) {
                    // The null check comes first, so checkLogin is only called for an existing
                    // item; nothing happens unless the user passes the login check.
                    R.id.iv_like -> if (bean != null && SZWUtils.checkLogin(this@MyCollectionActivity)) {
                        DataCtrlClass.editFavoriteData(this@MyCollectionActivity,
                                bean.id?:"", "1", "0") {
                            // The whole list reloads from page 1 instead of removing one row, so
                            // the items and the page counter both restart from the server's data.
                            onRefresh(refreshLayout)//刷新
                        }
                    }
                    R.id.tv_goods_name -> {// 进入商品详情
                        val intent = Intent(mContext, GoodsDetailActivity::class.java)
                        // The detail screen gets the clicked item's id under this string key.
                        intent.putExtra("GoodsDetail_Intent_GoodsId", mAdapter.data[position].id)
                        mContext.startActivity(intent)
                    }
                    else -> {}
                }//取消收藏

            }
        }
    }

    private fun iniData() {
        DataCtrlClass.getGoodsCollectList(mContext, currentPage) {list->
            refreshLayout?.finishRefresh(500)
            list?.run {
                if (refreshState == 0) {
                    mAdapter.setNewData(list)
                } else {
                    mAdapter.addData(list)
                }
                // A non-empty page advances currentPage; an empty one ends paging for this list.
                if (list.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            }
            // A null list is taken as a failed fetch; the current data stays and load-more shows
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
