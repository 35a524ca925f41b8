/*
 * A multi-type list row whose adapter item type is parsed from the type string, alongside layout
 * values and its items.
 */
package com.dordanor.tanggeng.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

open class MainBean(var type:String = "0",var marginTop:String,var scale:String,var items:List<MainItemBean>,var item:MainItemBean):MultiItemEntity{
    override fun getItemType(): Int {
        // toInt throws NumberFormatException for a non-integer type such as "", so type must hold
        // digits like "3".
        return type.toInt()
    }

    companion object {
        const val TYPE_0 = 0
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
        const val TYPE_6 = 6
    }
}
