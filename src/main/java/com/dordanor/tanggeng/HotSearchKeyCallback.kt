package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class HotSearchKeyCallback(private val listener:(Any?) -> Unit): OkJsonCallBack<NetEntity<Any>>() {

    override fun onSuccess(response: Response<NetEntity<Any>>) {
        // The data is passed on untyped, so the caller must cast it. Non-200 replies and onError
        // both give the listener null.
        if ((response.body() as NetEntity<*>).code == 200) {
            listener.invoke((response.body() as NetEntity<*>).data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<Any>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
