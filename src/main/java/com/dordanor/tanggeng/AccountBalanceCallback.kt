/*
 * Turns an account-balance reply into a single listener call: the body's data string on code 200,
 * or null for any other code or a request error.
 */
package com.dordanor.tanggeng

import android.content.Context

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class AccountBalanceCallback(
    private val listener:(String?)->Unit
    ,private val context:Context
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<String>>(baseContext){


    override fun onSuccess(response: Response<NetEntity<String>>) {
        // Data is passed through as is, so a 200 reply with no data reaches the listener as null,
        // the same as a failure.
        if (response.body().code==200) {
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)

        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)

    }

}
