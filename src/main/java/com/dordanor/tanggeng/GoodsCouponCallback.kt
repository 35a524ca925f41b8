package com.dordanor.tanggeng

import android.content.Context

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.HashMap

class GoodsCouponCallback(private val itContext: Context, context: Context, private val paramsInlined: HashMap<*, *>, private val listenerInlined: (NetEntity<Void>?) -> Unit) : OkDialogCallBack<NetEntity<Void>>(context) {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        // Code 200 hands the whole entity to the listener, otherwise null, and no server message
        // is shown on either path.
        if (response.body().code == 200) {
            listenerInlined.invoke(response.body())
        } else {
            listenerInlined.invoke(null)
        }

    }

    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        // The listener gets null after the base error handling runs.
        listenerInlined.invoke(null)
    }
}
