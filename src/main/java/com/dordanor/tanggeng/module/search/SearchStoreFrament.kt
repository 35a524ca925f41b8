/*
 * Keeps a search history in an ObjectBox store and shows it as tappable tags. initView gets the
 * box, loads the saved searches newest first and hands them to initHistoryTag, which fills the tag
 * layout and wires its click handlers. Tapping a tag, or an RxBus event on SEARCH_STORE, reaches
 * search. search saves or refreshes the entry, opens SearchStoreListActivity with the text and
 * finishes the host activity. The delete button and long-press deletes change the box and then
 * rebuild the tags from a new query.
 */
package com.dordanor.tanggeng.module.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.SearchStoreBean
import com.dordanor.tanggeng.bean.SearchStoreBean_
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
import java.util.Date

class SearchStoreFrament : MyBaseFragment(), View.OnClickListener {

    /**
     * Assigned in initView; search and the delete handlers read it, so they must not run before
     * initView.
     */
    private lateinit var searchStoreBox: Box<SearchStoreBean>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         var view =inflater.inflate(R.layout.activity_search_goods, container, false)
        rootView = view
        return rootView
    }

    override fun initView() {
        initEvent()
        initHot()
        // This assignment must come before initHistoryTag and any search call, since the tag
        // listeners use the box.
        searchStoreBox = ToolApplication.getAPP(activity!!.application).boxStore.boxFor(SearchStoreBean::class.java)
        // Sorting newest first puts the most recent search in the first tag.
        val list = searchStoreBox.query().orderDesc(SearchStoreBean_.date).build().find()
        initHistoryTag(list)
    }

    override fun initEvent() {
        view!!.findViewById<ImageView>(R.id.bt_delete).setOnClickListener(this)
    }

    override fun onClick(p0: View) {
        // The clicked view is matched against the delete button by looking it up again in the root
        // view.
        if (p0 == view!!.findViewById<ImageView>(R.id.bt_delete)) {
            DialogUtils.deleteSearch(context, View.OnClickListener {
                val mAdapter = view!!.findViewById<TagFlowLayout>(R.id.mHistoryTagFlow).adapter
                // If no history tags are shown, confirming the dialog does nothing.
                if (mAdapter.count <= 0) {
                    return@OnClickListener
                }
                searchStoreBox.removeAll()
                // After removeAll this query comes back empty, so initHistoryTag hides historyLay.
                val list = searchStoreBox.query().orderDesc(SearchStoreBean_.date).build().find()
                initHistoryTag(list)
            });

        }
    }

    /**
     * The listeners capture this exact list, so tag positions index into this snapshot. Each
     * delete or clear calls this again with a new query, which replaces the adapter and listener.
     */
    fun initHistoryTag(list: List<SearchStoreBean>) {
        if (list.isNotEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.historyLay).setVisibility(View.VISIBLE)
        } else {
            view!!.findViewById<LinearLayout>(R.id.historyLay).setVisibility(View.GONE)
        }
        view!!.findViewById<TagFlowLayout>(R.id.mHistoryTagFlow).setAdapter(object : TagAdapter<SearchStoreBean>(list) {
            override fun getView(parent: FlowLayout, position: Int, searchEntity: SearchStoreBean): View {
                // The tag layout must be a RelativeLayout whose child 0 is the label; child 1 is
                // the delete icon shown on long-press.
                val view = View.inflate(context, R.layout.tag_search_goods, null) as RelativeLayout
                val tvTag = view.getChildAt(0) as TextView
                tvTag.setText(searchEntity.searchContent)
                return view
            }
        })
        view!!.findViewById<TagFlowLayout>(R.id.mHistoryTagFlow).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                search(list[position].searchContent)
                return false
            }

            override fun onTagLongClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // A long-press reveals this tag's delete icon; tapping the icon removes the entry
                // by id and rebuilds the tags.
                val relativeLayout = view as RelativeLayout
                val ivDelete = relativeLayout.getChildAt(1)
                ivDelete.visibility = View.VISIBLE
                ivDelete.setOnClickListener(View.OnClickListener {
                    val bean = list[position]
                    searchStoreBox.remove(bean.id)
                    var list = searchStoreBox.query().orderDesc(SearchStoreBean_.date).build().find()
                    initHistoryTag(list)
                })
                // Returning true consumes the long-press.
                return true
            }
        })
    }

    private fun initHotTag(list: List<String>) {
        if (list.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.hotLay).visibility = View.GONE
            return
        }
        view!!.findViewById<LinearLayout>(R.id.hotLay).visibility = View.VISIBLE
        view!!.findViewById<TagFlowLayout>(R.id.mHotTagFlow).setAdapter(object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout, position: Int, tag: String): View {
                val view = View.inflate(context, R.layout.tag_search_goods, null) as RelativeLayout
                val tvTag = view.getChildAt(0) as TextView
                tvTag.setText(tag)
                return view
            }
        })

        view!!.findViewById<TagFlowLayout>(R.id.mHotTagFlow).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                search(list[position])
                return false
            }

            override fun onTagLongClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                return false
            }
        })
    }

    private fun initHot() {
    }

    /**
     * RxBus触发搜索事件，类似EventBus
     */

    @Subscribe(tags = [Tag(SEARCH_STORE)], thread = EventThread.MAIN_THREAD)
    fun search(content: String) {
        // The match is exact and case-sensitive, so "Shoes" and "shoes" are kept as separate
        // entries.
        val list = searchStoreBox.query().equal(SearchStoreBean_.searchContent, content, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find()
        // A new bean is created only when no entry has this text. An existing one is reused, so
        // put updates it and adds no duplicate.
        val entity = list.firstOrNull() ?: SearchStoreBean(content,Date())
        // A fresh date moves a repeated search to the front of the newest-first history.
        entity.date = Date()
        searchStoreBox.put(entity)
        val intent = Intent(context, SearchStoreListActivity::class.java)
        intent.putExtra(Intent_Search_Content,content)
        startActivity(intent)
        // Finishing the host activity means that going back from the results does not return to
        // this search screen.
        activity?.finish()
    }

    companion object {

        /**
         * The arguments bundle is empty; the fragment reads no arguments in this code.
         */
        fun newInstance(): SearchStoreFrament {
            val args = Bundle()
            val fragment = SearchStoreFrament()
            fragment.setArguments(args)
            return fragment
        }

        /**
         * This is the extra key under which search puts the query text on the intent.
         */
        const val Intent_Search_Content = "searchContent"
        const val SEARCH_STORE ="SEARCH_STORE"
        const val Intent_isShowSoft = "Intent_isShowSoft"
    }
}
