package com.dordanor.tanggeng.adapter

/** 我的优惠券: type "0" 未使用, "1" 已使用, "2" 已过期 */
class MyCouponBean {
    var type = ""
    var money = ""
    var limie = ""
    var sname = ""
    var validityPeriod = ""
    var sid = ""
}
