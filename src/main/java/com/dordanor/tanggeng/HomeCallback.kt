package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class HomeCallback(private val listener:(Any?) -> Unit) : OkJsonCallBack<NetEntity<Any>>(){

    override fun onSuccess(response: Response<NetEntity<Any>>) {
        // The body is typed NetEntity<Any>, so data reaches the listener untyped and the caller
        // must cast it. A non-200 reply gives null.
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
