package com.dordanor.tanggeng

import android.content.Context
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

class OpenCityListCallback(private val itContext: Context, dialogContext:Context, private val params:HashMap<*,*>, private val listener:(Any?) -> Unit):OkDialogCallBack<NetEntity<Any>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<Any>>) {
        // Code and data are read through NetEntity<*>. On code 200 the data is passed untyped, and
        // any other code or onError gives null.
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
