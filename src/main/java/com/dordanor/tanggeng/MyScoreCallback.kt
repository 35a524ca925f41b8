/*
 * Returns a String payload to the listener on code 200. On any other code the listener gets null,
 * and a toast shows the server's message through ctx. Request errors give null without this toast.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class MyScoreCallback(private val listener: (data: String?) -> Unit, private val ctx: Context, context: Context) : OkDialogCallBack<NetEntity<String>>(context) {
    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code == 200) {
            listener(response.body().data)
        } else {
            listener(null)
            // The toast runs after the listener has already received null.
            Toast.makeText(ctx, response.body().message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener(null)
    }
}
