/*
 * Shows goods search history and hot keywords as rows of tags, and turns a chosen keyword into a
 * goods search. History lives in an ObjectBox Box of SearchGoodsBean; after every change it is
 * reloaded newest-first and re-rendered by initHistoryTag. Hot keywords come from
 * DataCtrlClass.hotSearchKey. History taps, hot-tag taps and RxBus events tagged SEARCH_GOODS all
 * end in search, which upserts the keyword with the current date, opens GoodsClassifyListActivity
 * with it and finishes the host activity. initView must run first, since it assigns the box that
 * search and the history handlers use.
 */
package com.dordanor.tanggeng.module.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.SearchGoodsBean
import com.dordanor.tanggeng.bean.SearchGoodsBean_
import com.dordanor.tanggeng.module.goods.GoodsClassifyListActivity
import com.dordanor.tanggeng.utils.DialogUtils
import com.dordanor.tanggeng.widget.TagAdapter
import com.dordanor.tanggeng.widget.TagFlowLayout
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.szw.framelibrary.base.MyBaseFragment
import com.zhy.view.flowlayout.FlowLayout
import io.objectbox.query.QueryBuilder
import io.objectbox.Box
import kotlinx.android.synthetic.main.activity_search_goods.*
import java.util.Date

class SearchGoodsFrament: MyBaseFragment(), View.OnClickListener {

    companion object {
        const val SEARCH_GOODS = "SEARCH_GOODS"
        /**
         * Same key that SearchActivity reads to prefill its box and that search uses when opening
         * the result list.
         */
        const val Intent_Search_Content = "searchContent"
        const val Intent_isShowSoft = "Intent_isShowSoft"
        fun newInstance(): SearchGoodsFrament {
            val args = Bundle()
            val fragment = SearchGoodsFrament()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView; search and the history handlers read it, so they must not run before
     * initView.
     */
    private lateinit var searchGoodsBeanBox: Box<SearchGoodsBean>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_search_goods, container, false)
        setRootView(view)
        return rootView
    }

    override fun initView() {
        initEvent()
        // Hot keywords arrive through a callback; a null result skips initHotTag entirely.
        initHot()
        searchGoodsBeanBox = ToolApplication.getAPP(activity!!.application).boxStore.boxFor(
            SearchGoodsBean::class.java)
        // Loads every stored history entry, newest date first, which is the order the tags appear
        // in.
        val list = searchGoodsBeanBox.query().orderDesc(SearchGoodsBean_.date).build().find()
        initHistoryTag(list)
    }

    private fun initHot() {
        DataCtrlClass.hotSearchKey {
            it?.let {
                initHotTag(it)
            }
        }
    }

    override fun initEvent() {
        bt_delete.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when(v) {
            bt_delete -> {
                DialogUtils.deleteSearch(context, View.OnClickListener {
                    mHistoryTagFlow.apply {
                        // Clears the store only when tags are showing; the reload then returns an
                        // empty list, which hides historyLay.
                        if (adapter.count > 0) {
                            searchGoodsBeanBox.removeAll()
                            val list = searchGoodsBeanBox.query().orderDesc(SearchGoodsBean_.date).build().find()
                            initHistoryTag(list)
                        }
                    }
                })
            }
        }
    }

    /**
     * :历史记录的标签
     */
    fun initHistoryTag(list: List<SearchGoodsBean>) {
        // Tag positions index straight into list, so the click handlers below use the same list
        // the adapter shows.
        if (list.isNotEmpty()) {
            historyLay.visibility = View.VISIBLE
        } else {
            historyLay.visibility = View.GONE
        }
        mHistoryTagFlow.adapter = object : TagAdapter<SearchGoodsBean>(list) {
            override fun getView(parent: FlowLayout, position: Int, searchEntity: SearchGoodsBean): View {
                val view = View.inflate(context, R.layout.tag_search_goods, null) as RelativeLayout
                val child = view.getChildAt(0) as TextView
                child.text = searchEntity.searchContent
                return view
            }
        }
        mHistoryTagFlow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // Re-searching a history entry also refreshes its date, so it moves to the front
                // the next time the list loads.
                search(list[position].searchContent)
                return false
            }

            override fun onTagLongClick(view: View, position: Int, parent: FlowLayout): Boolean {
                val relativeLayout = view as RelativeLayout
                // The second child of the tag layout is revealed as a per-tag delete control only
                // after a long press.
                val rightImg = relativeLayout.getChildAt(1)
                rightImg.visibility = View.VISIBLE
                rightImg.setOnClickListener {
                    val entity = list[position]
                    // Deletes by id, then re-queries and rebuilds; for example, with [A newest,
                    // B], deleting B leaves [A], and deleting the last entry hides the section.
                    searchGoodsBeanBox.remove(entity.id)
                    val remaining = searchGoodsBeanBox.query().orderDesc(SearchGoodsBean_.date).build().find()
                    initHistoryTag(remaining)
                }
                // Returning true consumes the long press, unlike the hot tags, which return false.
                return true
            }
        })
    }

    private fun initHotTag(list: List<String>) {
        // An empty list hides the section and returns early, leaving any earlier adapter in place.
        if (list.isEmpty()) {
            hotLay.visibility = View.GONE
            return
        }
        hotLay.visibility = View.VISIBLE
        mHotTagFlow.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout, position: Int, tag: String): View {
                val view = View.inflate(context,R.layout.tag_search_goods,null) as RelativeLayout
                val child = view.getChildAt(0) as TextView
                child.text = tag
                return view
            }
        }
        mHotTagFlow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                search(list[position])
                return false
            }
            override fun onTagLongClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                return false
            }
        })
    }

    /**
     * Also receives the trimmed text that SearchActivity posts under the SEARCH_GOODS tag,
     * delivered on the main thread.
     */
    @Subscribe(tags = [Tag(SEARCH_GOODS)], thread = EventThread.MAIN_THREAD)
    fun search(content: String) {
        // Exact, case-sensitive match: searching "Shoe" twice reuses one entry, while "shoe"
        // creates a second.
        val entity = searchGoodsBeanBox.query().equal(SearchGoodsBean_.searchContent, content, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find().firstOrNull()
        // An existing entity keeps its id, so put updates it with a fresh date; otherwise put
        // inserts a new entry.
        val mSearchEntity = entity?.apply { date = Date() } ?: SearchGoodsBean(content, Date())
        searchGoodsBeanBox.put(mSearchEntity)
        startActivity(Intent(context, GoodsClassifyListActivity::class.java).putExtra("searchContent",content))
        // Finishes the host activity after starting the result list; when the fragment has no
        // activity, only the start happens.
        activity?.finish()
    }
}
