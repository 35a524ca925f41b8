/*
 * Shows the user's saved addresses as a paged list with pull-to-refresh and load-more, and opens
 * the add/edit screen either blank or for a tapped entry. onRefresh and onLoadMoreRequested only
 * set the paging state and then call iniData. iniData's callback either replaces or appends rows
 * according to refreshState. The list is reloaded from page 1 on every onResume, so it is rebuilt
 * whenever the user comes back from the add/edit screen.
 */
package com.dordanor.tanggeng.module.goods

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.AddressManagerAdapter
import com.dordanor.tanggeng.bean.AddressBean
import com.dordanor.tanggeng.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.fragment_address_manager.*

class AddressManagerActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    override fun initToolbar() {
        mTitle.text = "我的地址"
    }

    override fun setInflateId(): Int = R.layout.fragment_address_manager

    private lateinit var mAdapter: AddressManagerAdapter<AddressBean>
    private var refreshState = 0    //刷新状态  0 刷新  1 加载更多
    private var currentPage = 1     //当前页数

    override fun init() {
        initEvent()
        initRecycler()
    }

    override fun onResume() {
        super.onResume()

        // Runs on first display too, so no separate initial load is needed in init.
        onRefresh(refreshLayout)
    }

    private fun initEvent() {
        toolbar.setNavigationOnClickListener { finish() }
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
        // A new address is opened with "can_default" and no address data, unlike taps on existing
        // rows.
        bt_submit.setOnClickListener {
            val intent = Intent(this, AddressAddOrUpdateActivity::class.java)
                .putExtra(AddressAddOrUpdateActivity.Intent_AddressType, "can_default")
            startActivityForResult(intent, 200)
        }
    }

    private fun initRecycler() {
        mAdapter = AddressManagerAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Entries with isDefaultAddress true open with "can_delete" and all others with
                // "can_delete_default".
                startActivityForResult(
                    Intent(this@AddressManagerActivity, AddressAddOrUpdateActivity::class.java)
                        .putExtra(AddressAddOrUpdateActivity.Intent_AddressData, mAdapter.data[position])
                        .putExtra(AddressAddOrUpdateActivity.Intent_AddressType,
                            if (mAdapter.data[position].isDefaultAddress) "can_delete" else "can_delete_default"),
                    300
                )
            }
        })
    }

    private fun iniData() {
        // A null result marks the load as failed; an empty list ends paging; any other list marks
        // the load complete. For example, a refresh that returns rows from page 1 leaves
        // currentPage at 2, so the next load-more asks for page 2.
        DataCtrlClass.addressChooseData(currentPage) {
            // Called on every outcome, including load-more, so a pull-to-refresh spinner never
            // stays open.
            refreshLayout.finishRefresh()
            if (it != null) {
                if (refreshState == 0) mAdapter.setNewData(it)
                else mAdapter.addData(it)

                if (!it.isEmpty()) {
                    mAdapter.loadMoreComplete()
                    // Only advances after a non-empty page, so a failed or empty load retries the
                    // same page number.
                    currentPage++
                } else mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Resetting before iniData makes the callback replace the list instead of appending to
        // stale rows.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }
}
