/*
 * Turns an order-review reply into "update" on code 200 or null otherwise, and toasts the server
 * message after either branch. A request error gives null only.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class MyOrderJudgeCallback(
    private val listener:(String?)->Unit
    ,private val context:Context
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<String>>(baseContext){

    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code==200) {
            // This is the same literal marker as in the order-edit callback, and the reply's data
            // is never read.
            listener.invoke("update")
        }else{
            listener.invoke(null)
        }
        Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show()

    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)

    }


}
