package com.dordanor.tanggeng.bean

import java.util.ArrayList

/**
 * Exposes id as the key and title as the value; sub holds children of the same type, so categories
 * can nest to any depth.
 */
open class GoodsShopClassifyBean(var id: String = "", var title: String = "", var sub: ArrayList<GoodsShopClassifyBean> = arrayListOf()) : KeyAndValueBean() {

    override fun absKey(): String {
        return id
    }

    override fun absValue(): String {
        return title
    }
}
