/*
 * Shows a city list loaded by DataCtrlClass and lets the user pick the currently located city. The
 * location label starts from the Tencent last known fix and is updated by Receiver_Location bus
 * events. A tap on the label saves the first matching city to the ObjectBox store, replacing any
 * earlier one, and returns RESULT_OK.
 */
package com.dordanor.tanggeng.module

import android.app.Activity
import android.widget.Toast
import android.support.v7.widget.LinearLayoutManager

import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.CityListAdapter
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.CityBean
import com.dordanor.tanggeng.bean.CityListBean
import com.dordanor.tanggeng.bean.LocationBean
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.szw.framelibrary.base.BaseActivity
import com.tencent.map.geolocation.TencentLocationManager

import kotlinx.android.synthetic.main.activity_citylist.*

class CityListActivity : BaseActivity() {
    private lateinit var mAdapter: CityListAdapter<CityListBean>

    override fun initToolbar() {
        mTitle.text = "城市选择"
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_citylist
    }

    override fun init() {
        val loc = TencentLocationManager.getInstance(applicationContext)
        // With no cached fix, the label shows a waiting text until a Receiver_Location event sets
        // the city.
        location.text = if (loc.lastKnownLocation == null) "定位中" else loc.lastKnownLocation.city
        initRecycler()
    }

    private fun initRecycler() {
        mAdapter = CityListAdapter(this)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.isNestedScrollingEnabled = false
        DataCtrlClass.openCityList(this) {
            // A null result leaves the list empty and the label without a click handler.
            it?.let { list ->
                mAdapter.setNewData(list)
                // The tap reads the label's current text, so it matches whatever city the latest
                // location event wrote.
                location.setOnClickListener {
                    // Stores the first listed city whose name appears in the located city text
                    lateinit var result: CityBean
                    // found guards result, which is read only when a match was found.
                    var found = false
                    for (owner in list) {
                        val select = owner.list.firstOrNull {
                            // Substring match: the label may carry extra text around the listed
                            // name, and the first group and first entry in list order win.
                            location.text.toString().contains(it.name)
                        }
                        if (select != null) {
                            result = select
                            found = true
                            break
                        }
                    }
                    if (found) {
                        ToolApplication.getAPP(application).boxStore.boxFor(CityBean::class.java).apply {
                            // removeAll before put keeps exactly one stored CityBean, the chosen
                            // city.
                            removeAll()
                            put(result)
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Toast.makeText(this, "当前城市暂未开通", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    // Runs on the main thread, so the label can be set directly.
    @Subscribe(tags = [Tag("Receiver_Location")], thread = EventThread.MAIN_THREAD)
    fun location(entity: LocationBean) {
        location.text = entity.city
    }
}
