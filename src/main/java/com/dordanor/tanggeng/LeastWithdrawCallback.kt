/*
 * Hands the listener the string in the reply's data when the code is 200. Any other code gives
 * null and then a toast of the body's message, while a failed request gives null without a toast.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class LeastWithdrawCallback(private val listener:(String?) -> Unit,private val context: Context,dialogContext:Context):OkDialogCallBack<NetEntity<String>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
