/*
 * Shows a paged, sortable goods list, either a special list (when a "type" extra is present) or a
 * search and classify list. init reads the intent extras to pick the endpoint and header, marks
 * the first sort button, sets up the list and loads page 1. A sort tap changes sortType and
 * reloads from page 1. Reaching the list end loads the next page through the same iniData, where
 * refreshState decides whether the result replaces or extends the list. currentPage advances only
 * after a non-empty page arrives.
 */
package com.dordanor.tanggeng.module.goods

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.GoodsClassifyListAdapter
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.search.SearchActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.widget.DrawableCenterText
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_goods_classfiy_list.*

/**
 * 商品分类点击
 */
class GoodsClassifyListActivity : BaseActivity(), OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * 刷新状态：0下拉刷新 1上拉加载更多
     */
    private var refreshState = 0
    /**
     * 当前第几页数据
     */
    private var currentPage = 1
    /**
     * 排序方式
     */
    private var sortType = "0"
    /**
     * 价格升序
     */
    private var isPriceUp = false

    companion object {
        /**
         * Extra key for the classify id that initParam reads.
         */
        const val GoodsClassify_Intent_Id = "GoodsClassify_Intent_Id"
    }

    private lateinit var mAdapter: GoodsClassifyListAdapter<GoodsBean>

    /*商品分类id*/
    private var classifyId: String = ""
    // A non-empty value selects the special list endpoint and shows the plain title instead of the
    // search bar.
    private var type = ""
    private var url = ""
    private var searchContent = ""

    override fun initToolbar() {
        SZWUtils.setPaddingSmart(mRecyclerView, 45f)
        SZWUtils.setMargin(header, 45f)
    }

    // initParam must run before the first load because iniData sends url, classifyId, type and
    // searchContent, and initRecycler must run before it because the load callback uses the
    // lateinit mAdapter.
    override fun init() {
        initParam()
        // Selecting bt_sort1 here sets sortType to "0" and isPriceUp to false before the first
        // request.
        setButtonStyle(findViewById<DrawableCenterText>(R.id.bt_sort1))
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
        initRecycler()
        initEvent()
        onRefresh(refreshLayout)
    }

    private fun initParam() {
        // A missing extra becomes "", which selects search mode.
        type = intent.getStringExtra("type") ?: ""
        if (type.length > 0) {
            mTitle.visibility = View.VISIBLE
            searchLay.visibility = View.GONE
            url = Urls.goodsSpecialList
        } else {
            mTitle.visibility = View.GONE
            searchLay.visibility = View.VISIBLE
            url = Urls.goodsSearchList
        }
        searchContent = intent.getStringExtra("searchContent") ?: ""
        // The same text goes to both title views, but only one of them is visible.
        mTitle.text = searchContent
        searchTitle.text = searchContent
        classifyId = intent.getStringExtra(GoodsClassify_Intent_Id) ?: ""
    }

    private fun initEvent() {
        searchLay.setOnClickListener(this)
        mLeftImg.setOnClickListener(this)
        bt_sort1.setOnClickListener(this)
        bt_sort2.setOnClickListener(this)
        bt_sort3.setOnClickListener(this)
        bt_sort4.setOnClickListener(this)
    }

    private fun initRecycler() {
        mAdapter = GoodsClassifyListAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        //开启自动加载更多
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        // One span gives a single vertical column.
        mRecyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.isFocusable = false
        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Opens the detail screen for the tapped item, passing that item's id.
                startActivity(
                        Intent(this@GoodsClassifyListActivity, GoodsDetailActivity::class.java).putExtra("GoodsDetail_Intent_GoodsId", mAdapter.data[position].id))
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            // Any sort change reloads from page 1, so the newly ordered list replaces the old one.
            bt_sort1, bt_sort2, bt_sort3, bt_sort4 -> {
                setButtonStyle((v as TextView))
                onRefresh(refreshLayout)
            }
            mLeftImg -> onBackPressed()
            searchLay -> {
                startActivity(Intent(this, SearchActivity::class.java)
                        .putExtra("searchContent", searchTitle.text.toString().trim())
                        .putExtra("Intent_isShowSoft", true)
                )
                // Finishing here means the new search screen replaces this list instead of
                // stacking on top of it.
                finish()
            }
        }
    }

    /**
     * 设置按钮的样式
     */
    private fun setButtonStyle(view: TextView) {
        val childCount = sortLay.childCount
        for (i in 0..childCount) {
            val child = sortLay.getChildAt(i)

            if (child is TextView) {
                // The identity check finds the tapped button, which is highlighted. Every other
                // TextView in sortLay is reset to grey on white.
                if (child === view) {
                    child.setTextColor(ContextCompat.getColor(mContext, R.color.White))
                    child.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_main_green))
                    if (child != bt_sort4) {
                        //不是价格排序，重置价格排序状态
                        isPriceUp = false
                        if (view == bt_sort1)
                            sortType = "0"
                        else if (view == bt_sort2)
                            sortType = "1"
                        else if (view == bt_sort3)
                            sortType = "2"
                    } else {
                        //价格排序按钮每次点击切换升降序
                        isPriceUp = !isPriceUp
                        if (isPriceUp) {
                            sortType = "3"
                            bt_sort4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.vector_goods_classify_price_up), null)
                        } else {
                            sortType = "4"
                            bt_sort4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.vector_goods_classify_price_down), null)
                        }
                    }
                } else {
                    child.setTextColor(ContextCompat.getColor(mContext, R.color.MaterialGrey600))
                    child.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White))
                    if (child == bt_sort4) {
                        // The unselected price button shows the neutral icon.
                        bt_sort4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.vector_goods_classify_price_off), null)
                    }
                }
            }

        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_goods_classfiy_list
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // A refresh always restarts at page 1, and state 0 makes the callback replace the list.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    /**
     * 上拉加载更多
     */
    override fun onLoadMoreRequested() {
        // currentPage is not changed here, because it was already advanced after the last
        // non-empty page.
        refreshState = 1
        iniData()
    }

    private fun iniData() {
        DataCtrlClass.goodsClassifyList(this, currentPage, url, classifyId, type, searchContent, sortType) { data ->
            refreshLayout?.finishRefresh()
            if (data != null) {
                if (refreshState == 0) {
                    mAdapter.setNewData(data)
                } else {
                    mAdapter.addData(data)
                }
                // Example: page 1 returns items, so currentPage becomes 2. If page 2 is empty,
                // loading ends and currentPage stays 2.
                if (data.isEmpty()) {
                    mAdapter.loadMoreEnd()
                } else {
                    mAdapter.loadMoreComplete()
                    currentPage++
                }
            } else mAdapter.loadMoreFail()
        }
    }
}
