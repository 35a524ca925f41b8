/*
 * Lists cities. Tapping one replaces everything in the app's CityBean box with that city, then
 * finishes the host activity with RESULT_OK. The result carries no data, so the choice exists only
 * in the store.
 */
package com.dordanor.tanggeng.adapter

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.CityBean
import kotlinx.android.synthetic.main.item_item_citylist.view.*

class ItemCityListAdapter<T : CityBean>(var activity: Activity) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_item_citylist, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        // The row that equals the last list item hides its divider line, so no line is drawn under
        // the final city.
        helper.itemView.line.visibility = if (data.lastOrNull() == item) View.INVISIBLE else View.VISIBLE
        helper.itemView.name.text = item.name
        helper.itemView.setOnClickListener {
            ToolApplication.getAPP(activity.application).boxStore.boxFor(CityBean::class.java).apply {
                // Clearing the box before the put leaves the tapped city as its only entry.
                removeAll()
                put(item)
            }
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

    }
}
