/*
 * Handles a withdraw-application reply: on code 200 the listener gets the data string and the
 * activity is finished, on any other code it gets null, and a toast of the server message follows
 * in both cases.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class ApplyWithdrawCallback(
    private val listener:(String?)->Unit
    ,private val activity:Activity)
    : OkJsonCallBack<NetEntity<String>>(){

    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code==200) {
            // Missing data becomes an empty string, so a null here only ever means failure.
            listener.invoke(response.body().data?:"")
            activity.finish()
        }else{
            listener.invoke(null)
        }
        // Runs for both branches, after finish() on success, with the activity as the toast's
        // context.
        Toast.makeText(activity,response.body().message,Toast.LENGTH_SHORT).show()

    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)

    }


}
