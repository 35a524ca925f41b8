/*
 * An order row whose adapter item type is the mutable type field, defaulting to TYPE_1; nested
 * GoodBean holds each purchased item.
 */
package com.dordanor.tanggeng.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MyOrderBean:MultiItemEntity{

    override fun getItemType(): Int {
        return type
    }

    var type = 1

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }

    var id = ""
    var sname = ""
    /**
     * Both lists stay null until assigned, so readers must handle null.
     */
    var good:List<GoodBean>?=null
    var goodsImgUrls:List<String>?=null

    var sphone = ""
    var goodsCount = "0"
    var payMoney = ""

    var state = ""


    class GoodBean{
        var id = ""
        var title = ""
        var imgUrl = ""
        var skuName = ""
        var skuId = ""
        //购买数量
        var count = ""
    }
}
