/*
 * Coupon as a key/value item: id is the key and money is the value.
 */
package com.dordanor.tanggeng.bean

import com.dordanor.tanggeng.R
import com.vilyever.resource.Resource

open class CouponBean() : KeyAndValueBean() {

    var id  = ""
    var money = ""
    /**
     * 满多少钱可用
     */
    var limit = ""

    override fun absKey(): String {
        return id
    }

    override fun absValue(): String {
        return money
    }

    override fun toString() : String{
        // Empty money shows the placeholder text; otherwise, for example, limit "100" and money
        // "10" fill the coupon_toString format in that order.
        return if (money.isEmpty() && money.toDoubleOrNull() != 0.0) {
            Resource.getString(R.string.goods_confirm_coupon_item)
        } else {
            String.format(Resource.getString(R.string.coupon_toString), limit, money)
        }
    }
}
