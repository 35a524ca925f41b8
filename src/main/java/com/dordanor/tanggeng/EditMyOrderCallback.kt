/*
 * Turns an order-edit reply into the fixed marker "update" on code 200 or null otherwise. The
 * server message is toasted for every reply that arrives, whether or not it succeeded.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class EditMyOrderCallback(
    private val listener:(String?)->Unit
    ,private val context:Context
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<String>>(baseContext){

    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code==200) {
            // The body's data is ignored and the listener gets the literal "update", so it can
            // only check for non-null.
            listener.invoke("update")
        }else{
            listener.invoke(null)
        }
        // Runs after either branch, so success messages are shown too.
        Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show()

    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)

    }


}
