/*
 * Payment check result holding state, amount and success date, all as strings.
 */
package com.dordanor.tanggeng.bean

class CheckPayBean {
    var payState : String = ""
    var payMoney : String = ""
    var paySuccessDate : String = ""
}
