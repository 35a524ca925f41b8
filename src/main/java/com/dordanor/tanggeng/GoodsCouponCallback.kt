package com.dordanor.tanggeng

import android.content.Context

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.HashMap

class GoodsCouponCallback(private val itContext: Context, dialogContext: Context, private val params: HashMap<*, *>, private val listener: (NetEntity<Void>?) -> Unit) : OkDialogCallBack<NetEntity<Void>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        // Every code hands the whole entity to the listener, so the pop shows the server's message
        // for a receipt and for a refusal alike.
        listener.invoke(response.body())

    }

    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        // The listener gets null after the base error handling runs.
        listener.invoke(null)
    }
}
