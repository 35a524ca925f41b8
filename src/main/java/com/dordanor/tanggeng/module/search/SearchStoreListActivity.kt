/*
 * Shows shops that match a search term, loaded page by page from DataCtrlClass.getSearchStore into
 * a SearchStoreAdapter list. Pull-to-refresh and the adapter's load-more callback both go through
 * iniData. refreshState tells the shared callback whether to replace the list or append to it, and
 * currentPage advances only when a page comes back non-empty. Tapping a row opens
 * GoodsShopActivity for that shop. Tapping the search bar goes back to SearchActivity with the
 * current term and finishes this screen.
 */
package com.dordanor.tanggeng.module.search

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.SearchStoreAdapter
import com.dordanor.tanggeng.module.goods.GoodsShopActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.flyco.roundview.RoundLinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.RecycleViewDivider

class SearchStoreListActivity : BaseActivity(), OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /***刷新状态 0 正常刷新，1加载更多***/
    private var refreshState = 0

    /**
     * Page number sent with the next request. onRefresh resets it to 1, and it goes up by one
     * after each non-empty page.
     */
    private var currentPage = 1
    private var searchContent = ""

    override fun setInflateId(): Int {
        return R.layout.activity_goods_classfiy_list
    }

    override fun initToolbar() {

        // The title shows the same searchContent extra that initRecycler stores for the requests.
        findViewById<TextView>(R.id.searchTitle).text = getIntent().getStringExtra("searchContent")
        findViewById<RelativeLayout>(R.id.rlSubTopLay).run {
            visibility = View.GONE
        }
    }

    override fun init() {
        SZWUtils.setRefreshAndHeaderCtrl(this, findViewById<ClassicsHeader>(R.id.header), findViewById<SmartRefreshLayout>(R.id.refreshLayout))

        initRecycler()
        initEvent()
        // Loads page 1 without a pull gesture. It must come after initRecycler, because iniData
        // uses the lateinit mAdapter and the searchContent set there.
        onRefresh(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
    }

    private fun initEvent() {
        findViewById<RoundLinearLayout>(R.id.searchLay).run {
            setOnClickListener(this@SearchStoreListActivity)
        }
        findViewById<ImageView>(R.id.mLeftImg).run {
            setOnClickListener(this@SearchStoreListActivity)
        }
    }

    /**
     * 适配器
     */
    private lateinit var mAdapter: SearchStoreAdapter

    private fun initRecycler() {
        searchContent = getIntent().getStringExtra("searchContent")
        mAdapter = SearchStoreAdapter()
        mAdapter.bindToRecyclerView(findViewById(R.id.mRecyclerView))
        // Registers this activity so the adapter calls onLoadMoreRequested when the list is
        // scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, findViewById(R.id.mRecyclerView))

        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@SearchStoreListActivity)
            addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 15, ContextCompat.getColor(mContext,R.color.app_bg)))
            isNestedScrollingEnabled = false
            isFocusable = false

            addOnItemTouchListener(object : OnItemChildClickListener() {
                override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val intent = Intent(this@SearchStoreListActivity, GoodsShopActivity::class.java).apply {
                        // The position is an index into mAdapter.data, whose item gives the shop id.
                        putExtra("GoodsShop_Intent_ShopId", mAdapter.data[position].id)
                    }
                    startActivity(intent)
                }
            })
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
        // currentPage is left as it is, so the request asks for the page after the last non-empty
        // one.
        refreshState = 1
        iniData()
    }

    override fun onClick(v: View?) {
        when {
            v == findViewById<ImageView>(R.id.mLeftImg) -> {
                onBackPressed()
            }
            v == findViewById<RoundLinearLayout>(R.id.searchLay) -> {
                // Reopens the search screen with the trimmed title text and finishes this one, so
                // backing out of the new search skips this results page.
                startActivity(Intent(this, SearchActivity::class.java)
                        .putExtra("searchContent", findViewById<TextView>(R.id.searchTitle).text.toString().trim())
                        .putExtra(SearchActivity.Intent_Position, 1)
                        .putExtra("Intent_isShowSoft", true))
                finish()
            }
        }
    }

    private fun iniData() {
        DataCtrlClass.getSearchStore(this, currentPage, searchContent) { list ->
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            list?.let {
                // For example, a refresh that returns 10 shops replaces the list, calls
                // loadMoreComplete and sets currentPage to 2. If page 2 then comes back empty,
                // nothing is appended, loadMoreEnd marks the list as ended and currentPage stays
                // 2.
                if (refreshState == 0) {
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
}
