/*
 * Reports a favourite edit as the whole NetEntity on code 200, or as null otherwise, with no
 * message shown. A request error also yields null.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class EditFavoriteDataCallback(
    private val listener:(NetEntity<Void>?)->Unit
    ,private val activity:Activity
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<Void>>(baseContext){

    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code==200) {
            // The body is passed rather than its data, since the Void data holds no value.
            listener.invoke(response.body())
        }else{
            listener.invoke(null)

        }
    }

    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener.invoke(null)

    }
}
