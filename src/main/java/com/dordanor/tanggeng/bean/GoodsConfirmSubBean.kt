/*
 * Holds one shop's part of an order confirmation: its goods, the chosen coupon and transport ids,
 * the offered coupon and express lists, a remark and two display toggles.
 */
package com.dordanor.tanggeng.bean

import java.util.ArrayList

open class GoodsConfirmSubBean {

    //显示优惠券
    var isShowCoupon: Boolean = false

    //显示物流
    var isShowExpress: Boolean = false

    /**
     * The only numeric Double here; all other amounts are strings.
     */
    var totalPrice: Double = 0.0
    var sid: String = "0"
    var sbsid: String = ""
    var sbsName: String = ""
    var couponId: String = "0"
    var discount: String = ""
    var transportMoney: String = ""
    var transportId: String = "0"
    var sname: String = ""
    var goodsCount: String = ""
    var sendWay: String = ""
    var coupon: String = ""
    var freight: String = ""

    var couponList: ArrayList<CouponBean> = arrayListOf()
    var transportInfo: ArrayList<ExpressBean> = arrayListOf()

    var remark: String = ""

    var goods: ArrayList<GoodsBean> = arrayListOf()
}
