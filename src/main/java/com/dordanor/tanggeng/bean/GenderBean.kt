/*
 * Gender option as a key/value item: id is the key, and the private gender label serves as both
 * value and displayed text.
 */
package com.dordanor.tanggeng.bean

class GenderBean(
        var id: String = "",
        private var gender: String = "") : KeyAndValueBean() {
    override fun absKey(): String {
        return id
    }

    override fun absValue(): String {
        return gender
    }

    override fun toString(): String {
        return gender
    }
}
