package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class LikeGuessCallback(private val listener:(Any?) -> Unit): OkJsonCallBack<NetEntity<Any>>() {
    override fun onSuccess(response: Response<NetEntity<Any>>) {
        // On code 200 the data is passed on untyped for the caller to cast. Other codes and
        // onError give null.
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
