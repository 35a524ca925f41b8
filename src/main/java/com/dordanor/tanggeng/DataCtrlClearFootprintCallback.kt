/*
 * Turns a parsed reply with a string payload into one listener call: the data on body code 200,
 * otherwise null. A non-200 code also toasts the server message, and a transport error gives null
 * once the base class has handled it.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class DataCtrlClearFootprintCallback(
    val listener: (String?) -> Unit,
    val context: Context,
    ctx: Context
) : OkDialogCallBack<NetEntity<String>>(ctx) {

    override fun onSuccess(response: Response<NetEntity<String>>) {
        // Only body code 200 counts as success; any other code goes to the failure branch.
        if (200 == response.body().code) {

            listener(response.body().data)


        } else {
            // The toast uses `context`; `ctx` only reaches the base class.
            listener(null)
            Toast.makeText(
                context,
                response.body().message, Toast.LENGTH_SHORT
            ).show()
        }

    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener(null)
    }


}
