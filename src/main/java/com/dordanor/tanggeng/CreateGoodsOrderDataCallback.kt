/*
 * Reports a create-order reply: the listener gets the data string on code 200, or null followed by
 * a toast of the server message for other codes. A request error gives null with no toast from
 * this class.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class CreateGoodsOrderDataCallback(
    private val listener:(String?)->Unit
    ,private val activity:Activity
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<String>>(baseContext){


    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code==200) {
            // Data is not defaulted to "", so a 200 reply without data arrives as null.
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)
            Toast.makeText(activity,response.body().message,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)

    }
}
