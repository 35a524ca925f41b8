/*
 * Reports a profile-edit reply: the data string on code 200, or null plus a toast of the server
 * message otherwise. A request error gives null only.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class EditPersonInfoCallback(
    private val listener:(String?)->Unit
    ,private val context:Context
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<String>>(baseContext){

    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code==200) {
            // Data is not defaulted, so null data on a 200 reply reaches the listener like a
            // failure.
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)
            Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        // No toast is shown for a request error, and the listener gets null only after the base
        // handler has run.
        super.onError(response)
        listener.invoke(null)

    }


}
