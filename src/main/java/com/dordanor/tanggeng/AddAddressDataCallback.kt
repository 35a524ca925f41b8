/*
 * Reports an add-address request to a listener as the whole NetEntity on code 200, or as null
 * otherwise. A non-200 reply also shows the server's message as a short toast, while a request
 * error gives only the null.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class AddAddressDataCallback(
    private val listener:(NetEntity<Unit>?)->Unit
    ,private val context:Context
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<Unit>>(baseContext){


    override fun onSuccess(response: Response<NetEntity<Unit>>) {
        if (response.body().code==200) {
            listener.invoke(response.body())
        }else{
            // The listener gets null before the toast is queued.
            listener.invoke(null)
            Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(response: Response<NetEntity<Unit>>) {
        super.onError(response)
        listener.invoke(null)

    }
}
