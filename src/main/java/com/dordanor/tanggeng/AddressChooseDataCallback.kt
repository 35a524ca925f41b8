package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * Forwards untyped data as Any on code 200. It takes no Context, so failures show no toast and
 * reach the listener only as null.
 */
class AddressChooseDataCallback(
    private val listener:(Any?)->Unit
)
    : OkJsonCallBack<NetEntity<Any>>(){

    override fun onSuccess(response: Response<NetEntity<Any>>) {
        if (response.body().code==200) {
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)

        }
    }

    override fun onError(response: Response<NetEntity<Any>>) {
        super.onError(response)
        listener.invoke(null)

    }
}
