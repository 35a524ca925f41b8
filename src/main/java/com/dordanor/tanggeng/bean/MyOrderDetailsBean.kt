/*
 * One order's details with every field non-null from the start: address is a fresh AddressBean,
 * good and footer are empty lists, and the rest are empty strings. footer holds pairs of key and
 * value text.
 */
package com.dordanor.tanggeng.bean

/** 订单详情 */
class MyOrderDetailsBean {
    var state = ""
    var sphone = ""
    var headerTitle = ""
    var headerDate = ""
    var orderNum = ""
    var arriveTime = ""
    var address = AddressBean()
    var sname = ""
    var remark = ""
    var good: List<GoodsBean> = arrayListOf()
    var goodsCount = ""
    var totalMoney = ""
    var freight = ""
    var couponMoney = ""
    var scoreMoney = ""
    var payMoney = ""
    var footer: List<FooterBean> = arrayListOf()

    class FooterBean {
        var key = ""
        var value = ""
    }
}
