package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * Delivers the list of strings in a JSON reply to the listener, passing body().data through
 * unchanged on code 200. No toast or dialog is involved.
 */
class HotSearchKeyCallback(private val listener:(List<String>?) -> Unit): OkJsonCallBack<NetEntity<List<String>>>() {

    override fun onSuccess(response: Response<NetEntity<List<String>>>) {
        // Non-200 replies and onError
        // both give the listener null.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<String>>>) {
        // Base error handling runs before the listener is told.
        super.onError(response)
        listener.invoke(null)
    }
}
