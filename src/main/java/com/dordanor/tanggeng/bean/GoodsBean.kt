/*
 * Holds one product's data as mutable properties with non-null defaults, so a new instance has
 * empty strings, empty lists and a fresh ShopBean instead of nulls. Prices, counts and most flags
 * are strings, so callers must parse them before doing any arithmetic.
 */
package com.dordanor.tanggeng.bean

import java.util.ArrayList

open class GoodsBean {
    /**
     * Unlike the string flags below, the check state is a real Boolean.
     */
    var isCheck: Boolean = false

    var gid: String = ""
    var id: String = ""
    var name: String = ""
    var title: String = ""

    var weight: String = ""
    var unit: String = ""
    var imgUrl: String = ""

    var isSelf = "1"

    var describe: String = ""
    var price: String = ""
    var marketprice: String = ""
    var highCount: String = ""

    var imgUrls: ArrayList<String> = arrayListOf()
    var marks: ArrayList<String> = arrayListOf()

    var freight: String = ""
    var judgeCount: String = ""
    var saleCount: String = ""
    var couponCount: String = ""
    var isCollect: String = ""
    var ImageText: String = ""
    var judges: ArrayList<CommentBean> = arrayListOf()

    var count: String = ""
    var scid: String = ""
    var isHaveRank: String = "0"
    var isDelete: String = ""
    var skuId: String = ""
    var skuName: String = ""
    var stock: String = ""

    var shop: ShopBean = ShopBean()
}
