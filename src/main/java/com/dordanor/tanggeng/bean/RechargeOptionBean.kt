/*
 * A recharge choice whose isCheck flag starts false and whose texts start empty.
 */
package com.dordanor.tanggeng.bean

/** 充值选项 */
class RechargeOptionBean {
    var id = ""
    var title = ""
    var subTitle = ""
    var isCheck = false
}
