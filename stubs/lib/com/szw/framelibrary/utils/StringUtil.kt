// Stand-in for the maker's framework com.szw.framelibrary (utils): only what this app calls.
package com.szw.framelibrary.utils

object StringUtil {
    /** An 11-digit mainland mobile number starting with 1. */
    @JvmStatic
    fun isPhone(s: String?): Boolean = s != null && Regex("1\\d{10}").matches(s)
}
