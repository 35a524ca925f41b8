/*
 * Shows an outer list of letter groups, each row holding its own inner list of cities. Each bind
 * builds a fresh inner adapter, attaches it to the row's RecyclerView with a vertical linear
 * layout, and feeds it that group's list.
 */
package com.dordanor.tanggeng.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.CityBean
import com.dordanor.tanggeng.bean.CityListBean
import kotlinx.android.synthetic.main.item_citylist.view.*

class CityListAdapter<T : CityListBean>(public var activity: Activity) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_citylist, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.acronym.text = item.acronym
        // A new inner adapter is made on every bind, so a recycled row gets a new adapter rather
        // than reusing the one from its previous group.
        val cityListAdapter = ItemCityListAdapter<CityBean>(activity)
        cityListAdapter.bindToRecyclerView(helper.itemView.mRecyclerView)
        helper.itemView.mRecyclerView.isFocusable = false
        helper.itemView.mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // Data is set last, after the adapter and layout manager are attached to the inner list.
        cityListAdapter.setNewData(item.list)
    }
}
