/*
 * Pages through a shop's goods in a two-column grid. The sort buttons and the keyboard's search
 * action both restart at page 1 through onRefresh, while the adapter's load-more asks for the next
 * page. Both paths end in iniData, which reads the current shop, category, status, keyword and
 * sort. refreshState tells the answer whether to replace or append, and currentPage moves forward
 * only after a non-empty page arrives.
 */
package com.dordanor.tanggeng.module.goods

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.MainType6Adapter
import com.dordanor.tanggeng.bean.MainItemBean
import com.dordanor.tanggeng.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_goods_shop_search_result.*

/**
 * A shop's goods: all, new ("1") or hot ("2"), of one category or matching a keyword, sorted by the
 * four buttons like the goods list ("0" default, "1"/"2" sales, "3"/"4" price up/down), page by page.
 */
class GoodsShopSearchResultActivity : BaseActivity(), OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    // Extra keys for a status (new or hot goods) and a category id; init turns either into "" when
    // it is absent.
    companion object {
        const val goodsShopSearchResult_Intent_Status = "goodsShopSearchResult_Intent_Status"
        const val goodsShopSearchResult_Intent_CateId = "goodsShopSearchResult_Intent_CateId"
    }

    // 0 while a refresh is loading (the answer replaces the list), 1 while more is loading (the
    // answer is appended).
    private var refreshState = 0
    // Page to ask for next; onRefresh resets it to 1 and each non-empty page raises it, so after
    // pages 1 and 2 have loaded it holds 3.
    private var currentPage = 1
    // Sort code sent with every request; onClick sets it, and init's click on bt_sort1 makes it
    // "0" before the first load.
    private var sortType = "0"
    private var shopId = ""
    private var status = ""
    private var cateId = ""
    private val mAdapter = MainType6Adapter<MainItemBean>()

    override fun setInflateId(): Int {
        return R.layout.activity_goods_shop_search_result
    }

    override fun initToolbar() {
        mLeftImg.setOnClickListener { onBackPressed() }
    }

    override fun init() {
        // All three filters fall back to "" when their extra is missing, for example when the
        // screen is opened with no category.
        shopId = intent.getStringExtra(GoodsShopActivity.GoodsShop_Intent_ShopId) ?: ""
        status = intent.getStringExtra(goodsShopSearchResult_Intent_Status) ?: ""
        cateId = intent.getStringExtra(goodsShopSearchResult_Intent_CateId) ?: ""
        // Only the search action reloads and consumes the event; any other action returns false
        // and keeps its default handling.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) onRefresh(refreshLayout)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        // A caller can pass isShowSoft to focus the field and open the keyboard at once.
        if (intent.getBooleanExtra("isShowSoft", false)) {
            editText.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, 0)
        }
        listOf(bt_sort1, bt_sort2, bt_sort3, bt_sort4).forEach { it.setOnClickListener(this) }
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        // Two goods per row.
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        // Opens the detail of the clicked goods, whose id is read from the adapter's current data.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, GoodsDetailActivity::class.java).putExtra("GoodsDetail_Intent_GoodsId", mAdapter.data[position].id))
        }
        // This first click picks the default sort, and through onClick it also loads page 1.
        onClick(bt_sort1)
    }

    override fun onClick(v: View?) {
        // bt_sort4 toggles price up "3" and down "4": the first tap gives "3", the next "4", then
        // "3" again. Tapping any other button changes sortType, so the next tap on bt_sort4 starts
        // at "3" again.
        sortType = when (v) {
            bt_sort2 -> "1"
            bt_sort3 -> "2"
            bt_sort4 -> if (sortType == "3") "4" else "3"
            else -> "0"
        }
        // Only the clicked button turns green; the other three turn grey.
        for (button in listOf<TextView>(bt_sort1, bt_sort2, bt_sort3, bt_sort4)) {
            button.setTextColor(ContextCompat.getColor(this, if (button == v) R.color.color_main_green else R.color.MaterialGrey600))
        }
        // The arrow on bt_sort4 shows up for "3", down for "4", and off for every other sort.
        bt_sort4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, when (sortType) {
            "3" -> R.drawable.vector_goods_classify_price_up
            "4" -> R.drawable.vector_goods_classify_price_down
            else -> R.drawable.vector_goods_classify_price_off
        }), null)
        // Any change of sort restarts from page 1.
        onRefresh(refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Page and state are set before iniData, so the answer replaces the list.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        // currentPage still holds the value left by the last non-empty page, so this asks for the
        // page after it.
        refreshState = 1
        iniData()
    }

    private fun iniData() {
        // The keyword is the trimmed text of editText, read at call time, so loading more uses
        // whatever the field holds now.
        DataCtrlClass.searchGoodsShopResult(this, currentPage, shopId, cateId, status, editText.text.toString().trim(), sortType) { data ->
            refreshLayout?.finishRefresh()
            // null means the request failed: the adapter shows that loading more failed and the
            // list stays as it was.
            if (data != null) {
                if (refreshState == 0) mAdapter.setNewData(data) else mAdapter.addData(data)
                // An empty page means there are no more goods: load-more stops and currentPage
                // stays where it was.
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
