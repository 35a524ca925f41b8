/*
 * Passes a single MyOrderDetailsBean to the listener on code 200, and null on any other code or a
 * request error.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.MyOrderDetailsBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 我的订单详情
 */
class MyOrderDetailCallback(private val listener: (MyOrderDetailsBean?) -> Unit) : OkJsonCallBack<NetEntity<MyOrderDetailsBean>>() {
    override fun onSuccess(response: Response<NetEntity<MyOrderDetailsBean>>) {
        // Example: code 200 with a detail object gives that object. Code 500 gives null, and the
        // server's message is dropped.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<MyOrderDetailsBean>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
