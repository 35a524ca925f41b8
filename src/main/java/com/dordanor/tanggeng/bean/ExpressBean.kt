package com.dordanor.tanggeng.bean

/**
 * 配送方式; an option without money shows as free shipping (empty text).
 */
class ExpressBean(var transportId: String = "", var transportMoney: String = "") : KeyAndValueBean() {

    var name = ""

    override fun absKey(): String {
        return transportId
    }

    override fun absValue(): String {
        return transportMoney
    }

    override fun toString(): String {
        return if ((transportMoney.toDoubleOrNull() ?: 0.0) == 0.0) "" else "${name.ifEmpty { "快递" }} ￥$transportMoney"
    }
}
