package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * The listener is called exactly once per request: with the data on code 200, and with null on any
 * other code or on onError.
 */
class GoodsClassifyListCallback(private val listener:(Any?) -> Unit): OkJsonCallBack<NetEntity<Any>>() {

    override fun onSuccess(response: Response<NetEntity<Any>>) {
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
