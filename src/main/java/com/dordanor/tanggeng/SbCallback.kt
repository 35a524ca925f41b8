package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class SbCallback(private val listener: (Any?) -> Unit) : OkJsonCallBack<Any>() {
    override fun onSuccess(response: Response<Any>) {
        // The body must be a NetEntity for this cast, and only code 200 forwards its data.
        if ((response.body() as NetEntity<*>).code == 200) {
            listener.invoke((response.body() as NetEntity<*>).data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<Any>) {
        // Transport errors reach the listener as null, the same as a non-200 code.
        super.onError(response)
        listener.invoke(null)
    }
}
