/*
 * User profile on top of AbsUser that resolves the user id and turns the gender code into a label.
 */
package com.dordanor.tanggeng.bean

import com.szw.framelibrary.entities.AbsUser

class User(val id: String = "") : AbsUser() {
    private val userId = ""
    var needInput = ""
    var header = ""
    var phone = ""
    var name = ""
    var gender = ""
    var birthday = ""
    var balance = "0"
    var coupon = ""
    var score = ""
    var idcardNum = ""

    override fun getUserId(): String {
        // A non-empty constructor id wins; otherwise userId is returned.
        return if (id.length > 0) id else userId
    }


    fun getSex(): String {
        // Only "0" gives 女; any other value, even empty, gives 男.
        return when (gender) {
            "0" -> "女"
            else -> "男"
        }
    }
}
