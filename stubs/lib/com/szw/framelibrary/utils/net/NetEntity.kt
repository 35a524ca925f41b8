// Stand-in for the maker's framework com.szw.framelibrary (utils.net): only what this app calls.
package com.szw.framelibrary.utils.net

/** The server's reply envelope {"code": 200, "message": "...", "data": ...}; Gson fills it. */
class NetEntity<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null
}
