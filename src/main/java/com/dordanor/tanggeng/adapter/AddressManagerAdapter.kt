/*
 * Binds each address item into a list row. It shows the name, the phone, the item's toString as
 * the address text, and a default marker only when isDefaultAddress is true.
 */
package com.dordanor.tanggeng.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.AddressBean
import kotlinx.android.synthetic.main.item_address_manager.view.*

class AddressManagerAdapter<T : AddressBean>() :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_address_manager, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        val view = helper.itemView
        // Routes taps on the edit button to the adapter's child-click callback, not the row click.
        helper.addOnClickListener(R.id.bt_edit)
        view.tv_userName.text = item.name
        view.tv_userPhone.text = item.phone
        view.tv_address.text = item.toString()
        view.isDefault.visibility = if (item.isDefaultAddress) View.VISIBLE else View.GONE
    }
}
