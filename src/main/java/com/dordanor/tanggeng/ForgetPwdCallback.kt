package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.HashMap

class ForgetPwdCallback(private val itContext: Context, context: Context, private val paramsInlined: HashMap<*, *>, private val listenerInlined: (NetEntity<Unit>?) -> Unit, private val contextInlined: Context) : OkDialogCallBack<NetEntity<Unit>>(context) {
    override fun onSuccess(response: Response<NetEntity<Unit>>) {
        // Only code 200 passes the whole entity to the listener, and any other code passes null.
        if (response.body().code == 200) {
            listenerInlined.invoke(response.body())
        } else {
            listenerInlined.invoke(null)
        }
        // The server message is toasted on both success and failure, after the listener has run.
        val toast = Toast.makeText(contextInlined, response.body().message, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onError(response: Response<NetEntity<Unit>>) {
        super.onError(response)
        listenerInlined.invoke(null)
    }

}
