/*
 * Shows the reviews for the goods whose id arrives in the "GoodsDetail_Intent_GoodsId" extra, as a
 * grid of filter tags above a paged list. init builds both lists and requests the per-category
 * counts that label the tags. It then loads page 1 with no filter. Tapping a tag stores that tag's
 * id in type and reloads from page 1, so every later page uses the same filter. Paging follows the
 * same refreshState/currentPage scheme: a refresh replaces the rows, load-more appends them, and
 * the page only advances after a non-empty result.
 */
package com.dordanor.tanggeng.module.goods

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.CommentTagAdapter
import com.dordanor.tanggeng.adapter.GoodsCommentAdapter
import com.dordanor.tanggeng.bean.CommentBean
import com.dordanor.tanggeng.bean.CommentTagBean
import com.szw.framelibrary.utils.RecycleViewDivider
import com.dordanor.tanggeng.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_comment_list.*

class CommentListActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    override fun initToolbar() {
        mTitle.text = "商品评价"
    }

    override fun setInflateId(): Int {
        return R.layout.activity_comment_list
    }

    private lateinit var mAdapter: GoodsCommentAdapter<CommentBean>
    private lateinit var mTagAdapter: CommentTagAdapter<CommentTagBean>
    private var refreshState = 0    //刷新状态  0 刷新  1 加载更多
    private var currentPage = 1     //当前页数
    // An empty value is the filter used for the "all" tag.
    private var type = ""   //评论type

    // Kept in the same order as the tag grid, so a click position can be turned directly into a
    // filter id.
    private val tagList = ArrayList<CommentTagBean>()

    override fun init() {
        initTagRecycler()
        initRecycler()
        initEvent()
        DataCtrlClass.goodsJudgeCount(this@CommentListActivity, intent.getStringExtra("GoodsDetail_Intent_GoodsId")) {
            // On failure no tags are built, but the review list still loads because the refresh
            // below is outside this callback.
            if (it == null) return@goodsJudgeCount
            // Tags are all, positive, with pictures, neutral and negative, each with its count; in
            // a three-column grid they fill two rows. For example, tapping position 2 sets type to
            // "5".
            tagList.add(CommentTagBean("全部(${it.total})", ""))
            tagList.add(CommentTagBean("好评(${it.height})", "2"))
            tagList.add(CommentTagBean("有图(${it.hasImg})", "5"))
            tagList.add(CommentTagBean("中评(${it.middle})", "3"))
            tagList.add(CommentTagBean("差评(${it.low})", "4"))
            mTagAdapter.setNewData(tagList)
        }
        // The argument is unused by onRefresh, which finishes the layout field directly, so null
        // is enough here.
        onRefresh(null)
    }

    private fun initTagRecycler() {
        mTagAdapter = CommentTagAdapter()
        mTagAdapter.bindToRecyclerView(mTagRecycler)
        mTagRecycler.layoutManager = GridLayoutManager(this, 3)
        mTagRecycler.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Changing the filter must restart at page 1, or pages from different filters
                // would mix.
                type = tagList[position].id
                onRefresh(null)
            }

        })
    }

    private fun initEvent() {
        toolbar.setNavigationOnClickListener { finish() }
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
    }

    private fun initRecycler() {
        mAdapter = GoodsCommentAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(
            RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, 10,
                ContextCompat.getColor(mContext, R.color.app_bg)
            )
        )
        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            }
        })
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

    // The same goods id and the current type go with every page request. A null result marks a
    // failure, and an empty list ends paging.
    private fun iniData() {
        DataCtrlClass.commentList(
            this,
            intent.getStringExtra("GoodsDetail_Intent_GoodsId"),
            type,
            currentPage
        ) {
            // Also runs after load-more, so an open refresh header is always closed.
            refreshLayout?.finishRefresh()
            if (it != null) {
                if (refreshState == 0) mAdapter.setNewData(it)
                else mAdapter.addData(it)

                if (!it.isEmpty()) {
                    mAdapter.loadMoreComplete()
                    // For example, after page 1 of "2" reviews arrives, currentPage becomes 2 for
                    // the next load-more.
                    currentPage++
                } else mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreFail()
            }
        }
    }

}
