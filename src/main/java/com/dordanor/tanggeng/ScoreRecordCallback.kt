package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

//积分记录
class ScoreRecordCallback(private val listener: (Any?) -> Unit) : OkJsonCallBack<Any>() {
    override fun onSuccess(response: Response<Any>) {
        // The cast assumes a NetEntity body, and only code 200 forwards the record data.
        if ((response.body() as NetEntity<*>).code == 200) {
            listener.invoke((response.body() as NetEntity<*>).data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<Any>) {
        // The base class handles the error first, and then the listener gets null.
        super.onError(response)
        listener.invoke(null)
    }
}
