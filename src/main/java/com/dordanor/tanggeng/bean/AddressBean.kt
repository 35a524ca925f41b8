/*
 * Serializable delivery address whose text form joins location and detail with no separator;
 * isDefaultAddress is true only when isDefault is exactly "1", which new instances start with.
 */
package com.dordanor.tanggeng.bean

import java.io.Serializable

open class AddressBean : Serializable {
    var id: String = ""
    var name: String = ""
    var phone: String = ""
    var location: String = ""

    var longitude: String = ""
    var latitude: String = ""
    //楼牌号
    var detail: String = ""
    /**
     * 1为默认,0不为默认
     */
    var isDefault: String = "1"

    val isDefaultAddress: Boolean
        get() = isDefault == "1"

    override fun toString(): String {
        return location + detail
    }
}
