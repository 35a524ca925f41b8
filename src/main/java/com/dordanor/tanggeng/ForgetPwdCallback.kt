/*
 * Passes the whole Unit-typed NetEntity to the listener on code 200, and null on other codes or on
 * a request error. For every parsed response, success or not, it then shows the server's message
 * in a toast.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.HashMap

class ForgetPwdCallback(private val itContext: Context, dialogContext: Context, private val params: HashMap<*, *>, private val listener: (NetEntity<Unit>?) -> Unit, private val context: Context) : OkDialogCallBack<NetEntity<Unit>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<Unit>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body())
        } else {
            listener.invoke(null)
        }
        // This runs after the listener on both branches. It uses context, not the dialog context
        // given to the base class. Request errors go through onError and skip this toast.
        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
    }

    override fun onError(response: Response<NetEntity<Unit>>) {
        super.onError(response)
        listener.invoke(null)
    }

}
