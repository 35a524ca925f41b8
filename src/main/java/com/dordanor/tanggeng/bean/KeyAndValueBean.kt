/*
 * Key and value getters always delegate to absKey() and absValue(); assigned values are ignored.
 */
package com.dordanor.tanggeng.bean

abstract class KeyAndValueBean {

    open var key:String = ""
        get() = absKey()

    abstract fun absKey():String
    abstract fun absValue():String

    var value:String = ""
        get() = absValue()

    var isCheck:Boolean = false

}
