package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.MyOrderBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 我的订单
 */
class MyOrderListCallback(private val listener: (List<MyOrderBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<MyOrderBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<MyOrderBean>>>) {
        // The body must be a NetEntity, and only code 200 forwards its data to the listener.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<MyOrderBean>>>) {
        // Transport errors reach the listener as null, the same as a non-200 code.
        super.onError(response)
        listener.invoke(null)
    }
}
