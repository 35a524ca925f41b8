/*
 * Reports a password-change reply to a listener as a string: the data on code 200, or null
 * otherwise, with a toast of the server message only when the code is not 200.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class ChangeAccountPwdCallback(
    private val listener:(String?)->Unit
    ,private val context:Context
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<String>>(baseContext){


    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code==200) {
            // Missing data is replaced by "" so that success is never confused with the null
            // failure signal.
            listener.invoke(response.body().data?:"")
        }else{
            listener.invoke(null)
            // The toast comes after the listener has already been given null.
            Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show()

        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)

    }
}
