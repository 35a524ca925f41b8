/*
 * Builds a two-pane category browser: a left list of top-level categories loaded from the root
 * category endpoint, and a right list of subcategories loaded by the selected category's id.
 * initView wires the search field and both lists before the first request goes out, and the
 * network callbacks write straight into the two adapters. When the root list arrives, the first
 * category's subcategories are fetched automatically. Tapping a left row marks it selected,
 * scrolls it toward the top and reloads the right pane.
 */
package com.dordanor.tanggeng.module

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.carprofitmuch.adapter.GoodsClassifyOneAdapter
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.GoodsClassifyTwoAdapter
import com.dordanor.tanggeng.bean.GoodsClassifyOneBean
import com.dordanor.tanggeng.bean.GoodsClassifyTwoBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.search.SearchActivity
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.base.MyBaseFragment
import com.szw.framelibrary.utils.RecycleViewDivider
import com.szw.framelibrary.utils.StatusBarUtil
import com.szw.framelibrary.utils.net.NetEntity
import kotlinx.android.synthetic.main.fragment_goods_classify.*

class GoodsClassifyFragment : MyBaseFragment() {
    lateinit var mGoodsClassifyOneAdapter: GoodsClassifyOneAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var mGoodsClassifyTwoAdapter: GoodsClassifyTwoAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        setRootView(inflater.inflate(R.layout.fragment_goods_classify,container,false))
        return rootView
    }

    // The order matters: initRecycler must create both lateinit adapters before oneLevel starts a
    // request whose callback fills them.
    override fun initView() {
        initToolbar()
        initRecycler()
        oneLevel()
    }

    private fun initToolbar():Boolean
    {
        StatusBarUtil.setPaddingSmart(context, blurView)
        editText.setOnClickListener {
            // Opens search with the Intent_isShowSoft flag set to true.
            startActivity(Intent(context, SearchActivity::class.java).putExtra("Intent_isShowSoft", true))
        }
        return false
    }

    private fun initRecycler()
    {
        mGoodsClassifyOneAdapter = GoodsClassifyOneAdapter()
        linearLayoutManager = LinearLayoutManager(context)
        mRecyclerViewOne.layoutManager = linearLayoutManager
        mRecyclerViewOne.addItemDecoration(RecycleViewDivider(context!!, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(context!!,R.color.White)))
        mGoodsClassifyOneAdapter.bindToRecyclerView(mRecyclerViewOne)
        // The click handler reads the tapped bean from the adapter's data, so it relies on the
        // list already being filled by oneLevel.
        mRecyclerViewOne.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mGoodsClassifyOne = adapter.data[position] as GoodsClassifyOneBean
                mGoodsClassifyOneAdapter.setSelect(position)
                moveToPosition(linearLayoutManager,mRecyclerViewOne,position)
                // Rebinds every row so the selection set just above shows up in the drawn list.
                adapter.notifyDataSetChanged()
                // Each tap issues a new subcategory request. The right pane is replaced only when
                // a 200 response comes back.
                twoLevel(mGoodsClassifyOne.id)
            }
        })
        mGoodsClassifyTwoAdapter = GoodsClassifyTwoAdapter()
        mRecyclerViewTwo.layoutManager = LinearLayoutManager(context)
        mRecyclerViewTwo.addItemDecoration(RecycleViewDivider(context!!, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(context!!,R.color.White)))
        mGoodsClassifyTwoAdapter.bindToRecyclerView(mRecyclerViewTwo)
    }

    private fun oneLevel(){
        // The map is sent empty, so the root request carries no parameters.
        val map = HashMap<String, String>()
        context?.let {
            OkGo.post<NetEntity<List<GoodsClassifyOneBean>>>(Urls.rootCate)
                    .tag(this@GoodsClassifyFragment)
                    .params(map)
                    .execute(object : OkDialogCallBack<NetEntity<List<GoodsClassifyOneBean>>>(it) {
                        override fun onSuccess(response: Response<NetEntity<List<GoodsClassifyOneBean>>>) {
                            // Only a body code of 200 updates the list. Any other code leaves the
                            // left pane unchanged and starts no subcategory load.
                            if (response.body().code==200) {
                                mGoodsClassifyOneAdapter.setNewData(response.body()?.data)
                                // A null list counts as size 0, so an empty or missing root list
                                // never triggers a subcategory request.
                                if (response.body()?.data?.size?:0>0)
                                {
                                    // Preloads the right pane with the children of the first root
                                    // category, e.g. data[0].id.
                                    twoLevel(response.body()?.data?.get(0)?.id?:"")
                                }
                            }
                        }
                    })
        }
    }

    fun twoLevel(typeId: String)
    {
        val map = HashMap<String, String>()
        // The category id is posted under the key "id". An empty string is sent as is.
        map.put("id",typeId)
        context?.let {
            OkGo.post<NetEntity<List<GoodsClassifyTwoBean>>>(Urls.subCate)
                    .tag(this@GoodsClassifyFragment)
                    .params(map)
                    .execute(object : OkDialogCallBack<NetEntity<List<GoodsClassifyTwoBean>>>(it) {
                        override fun onSuccess(response: Response<NetEntity<List<GoodsClassifyTwoBean>>>) {
                            if (response.body().code==200) {
                                mGoodsClassifyTwoAdapter.setNewData(response.body().data)
                            }
                        }
                    })
        }
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager
     * @param n
     */
    fun moveToPosition(manager: LinearLayoutManager, mRecyclerView: RecyclerView, n: Int) {
        // Both positions come from the layout manager, so they describe what is on screen at the
        // moment of the tap.
        val firstItem = manager.findFirstVisibleItemPosition()
        val lastItem = manager.findLastVisibleItemPosition()
        /**
         * 设置RecyclerView 滚动到指定位置
         */
        if (n <= firstItem) {
            // The target is at or above the first visible row, so the list jumps straight to it.
            mRecyclerView.scrollToPosition(n)
        } else if (n <= lastItem) {
            //当要置顶的项在当前显示的item内，计算它距离顶部的距离
            val top = mRecyclerView.getChildAt(n - firstItem).top
            mRecyclerView.scrollBy(0, top)
        } else {
            // The target is below the visible range, so the list jumps to bring it into view.
            mRecyclerView.scrollToPosition(n)
        }
    }




    companion object {

        fun newInstance(): GoodsClassifyFragment {
            // The fragment receives an empty arguments bundle and takes no parameters.
            val args = Bundle()
            val fragment = GoodsClassifyFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
