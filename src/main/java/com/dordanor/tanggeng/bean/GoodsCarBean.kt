/*
 * Groups one shop's cart goods into a row for a multi-item list adapter, which reads the mutable
 * type field through getItemType; it starts as CART_TYPE_1.
 */
package com.dordanor.tanggeng.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.ArrayList

open class GoodsCarBean : MultiItemEntity {
    companion object {
        const val CART_TYPE_1 = 1
        const val CART_TYPE_2 = 2
    }

    var isCheck:Boolean = false
    var type = CART_TYPE_1

    var sname: String = ""
    var sid: String = ""

    var isCoupon: String = ""
    var goods: ArrayList<GoodsBean> = arrayListOf()

    override fun getItemType(): Int {
        return type
    }
}
