/*
 * Signals the result of a cart-clearing request: the whole NetEntity on code 200, or null after a
 * toast of the server message for other codes. A request error gives null alone.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class ClearCartListPassDataCallback(
    private val listener:(NetEntity<Void>?)->Unit
    ,private val context:Context
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<Void>>(baseContext){


    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code==200) {
            // The body is passed rather than its data, because the Void data carries no value.
            listener.invoke(response.body())
        }else{
            // The toast is queued before the listener runs, the reverse of the order in the
            // add-address callback.
            Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show()
            listener.invoke(null)

        }
    }

    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener.invoke(null)

    }
}
