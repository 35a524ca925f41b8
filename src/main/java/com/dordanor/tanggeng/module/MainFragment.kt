/*
 * Shows the home screen: a city label, a message icon, a search button and two lists driven by
 * SmartRefreshLayout. Pull-to-refresh reloads the main list through DataCtrlClass.home and page
 * one of the "guess" list through DataCtrlClass.likeGuess. Load-more fetches only further guess
 * pages. refreshState and currentPage are shared state that onRefresh and onLoadmore set before
 * iniGuss reads them. The city comes from the first CityBean in the ObjectBox store and is re-read
 * after CityListActivity returns RESULT_OK.
 */
package com.dordanor.tanggeng.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.MainAdapter
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.CityBean
import com.dordanor.tanggeng.bean.MainBean
import com.dordanor.tanggeng.bean.MainItemBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.search.SearchActivity
import com.dordanor.tanggeng.service.LocationService
import com.dordanor.tanggeng.widget.MyWebActivity
import com.flyco.roundview.RoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.base.MyBaseFragment
import io.objectbox.Box

class MainFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener, OnLoadmoreListener {
    private lateinit var mAdapter: MainAdapter<MainBean>
    private lateinit var mGussAdapter: MainAdapter<MainBean>
    private lateinit var cityBeanBox: Box<CityBean>
    // 0 = refresh, 1 = load more
    private var refreshState = 0
    private var currentPage = 1
    /**
     * The inflated layout is also kept in rootView for the base fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        return rootView
    }

    /**
     * The adapters must exist before onRefresh runs, because its callbacks write into mAdapter and
     * mGussAdapter. The first load goes through the same path as a pull-to-refresh.
     */
    override fun initView() {
        initBar()
        initRecycler()
        initGussRecycler()
        onRefresh(null)
    }

    override fun initEvent() {
        (activity as BaseActivity).permissionLocationWithCheck(Intent(context, LocationService::class.java), true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(this)
        view!!.findViewById<TextView>(R.id.tv_city).setOnClickListener(this)
        view!!.findViewById<RoundTextView>(R.id.bt_search).setOnClickListener(this)
    }

    private fun initBar() {
        // cityBeanBox is assigned here, and onActivityResult relies on it being set.
        cityBeanBox = ToolApplication.getAPP(requireActivity().application).boxStore.boxFor(CityBean::class.java)
        // No city stored yet: let the user pick one
        if (cityBeanBox.query().build().findFirst() == null) {
            // Request code 100 is not checked on return; any RESULT_OK re-reads the city.
            startActivityForResult(Intent(context, CityListActivity::class.java), 100)
        } else {
            view!!.findViewById<TextView>(R.id.tv_city).text = cityBeanBox.query().build().findFirst()?.name
        }
        view!!.findViewById<ImageView>(R.id.img_msg).setImageResource(R.mipmap.icon_msg_off)
        view!!.findViewById<ImageView>(R.id.img_msg).setOnClickListener {
            val intent = Intent(context, MyWebActivity::class.java)
            intent.putExtra(MyWebActivity.Intent_Title, "消息")
            // The URL ends with the user id, then requestCheck: the lowercase MD5 hex of the user
            // id concatenated with the salt.
            intent.putExtra(MyWebActivity.Intent_Url, Urls.message + "${MyApplication.loginUserId}&requestCheck=${EncryptUtils.encryptMD5ToString(MyApplication.loginUserId + MyApplication.salt).toLowerCase()}")
            startActivity(intent)
        }
    }

    private fun initRecycler() {
        mAdapter = MainAdapter<MainBean>()
        mAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.mRecyclerView))
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        // Nested scrolling is turned off on this list, and the same is done for the guess list.
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
    }

    private fun initGussRecycler() {
        mGussAdapter = MainAdapter<MainBean>()
        mGussAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.mGussRecyclerView))
        view!!.findViewById<RecyclerView>(R.id.mGussRecyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.mGussRecyclerView).isNestedScrollingEnabled = false
    }

    private fun iniData() {
        // The refresh indicator is stopped whether or not data arrived. A null result keeps the
        // previous list.
        DataCtrlClass.home(activity!!) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            if (it != null) {
                mAdapter.setNewData(it)
            }
        }
    }

    // Single section holding the paged "guess" items
    private val gussBeans = arrayListOf(MainBean("6", "0", "1", arrayListOf(), MainItemBean()))
    /**
     * The page to fetch comes from currentPage. On a null result loadMoreFail is shown and the
     * page is not advanced, so the next load-more retries the same page. Example: a refresh sets
     * the page to 1 and gets 10 items, so the page becomes 2; the next load-more requests page 2.
     */
    private fun iniGuss() {
        DataCtrlClass.likeGuess(activity!!, currentPage) {
            // finishLoadmore is called on every reply, including replies to refresh requests.
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            if (it == null) {
                mGussAdapter.loadMoreFail()
            } else {

                if (refreshState == 0) {
                    // After a refresh, the single section's items are replaced and the same
                    // gussBeans list is handed back to the adapter.
                    gussBeans[0].items = it
                    mGussAdapter.setNewData(gussBeans)
                } else {
                    (gussBeans[0].items as ArrayList<MainItemBean>).addAll(it)
                    mGussAdapter.notifyDataSetChanged()
                }
                if (it.isNotEmpty()) {
                    currentPage++
                } else {
                    // An empty page marks the end of loading, and currentPage stays as it was.
                    mGussAdapter.loadMoreEnd()
                }
            }

        }
    }

    override fun onClick(view: View?) {
        // Matching is by view identity against the views found in the fragment's layout.
        when (view) {
            this.view!!.findViewById<TextView>(R.id.tv_city) -> {
                startActivityForResult(Intent(context, CityListActivity::class.java), 100)
            }
            this.view!!.findViewById<RoundTextView>(R.id.bt_search) -> {
                startActivity(Intent(context, SearchActivity::class.java).putExtra("Intent_isShowSoft", true))
            }
        }
    }

    companion object {
        /**
         * The arguments Bundle is empty and only attached.
         */
        fun newInstance(): MainFragment {
            val fragment = MainFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both requests start together and each reports back on its own; paging restarts at 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        currentPage = 1
        iniData()
        iniGuss()
    }

    /**
     * Load-more only advances the guess list; the main list is not requested again.
     */
    override fun onLoadmore(refreshLayout: RefreshLayout?) {
        refreshState = 1
        iniGuss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The city is re-read from the first stored CityBean rather than from data, and then
            // everything is refreshed.
            view!!.findViewById<TextView>(R.id.tv_city).text = cityBeanBox.query().build().findFirst()?.name
            onRefresh(null)
        }
    }

}
