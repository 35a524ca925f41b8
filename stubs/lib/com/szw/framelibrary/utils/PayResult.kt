// Stand-in for the maker's framework com.szw.framelibrary (utils): only what this app calls.
package com.szw.framelibrary.utils

/** Reads resultStatus out of Alipay's answer "resultStatus={..};memo={..};result={..}". */
class PayResult(raw: String?) {
    val resultStatus: String = Regex("resultStatus=\\{([^}]*)\\}").find(raw ?: "")?.groupValues?.get(1) ?: ""
}
