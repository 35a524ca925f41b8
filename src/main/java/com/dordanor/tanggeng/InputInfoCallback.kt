/*
 * Reports the outcome of a request with no data payload: on code 200 the listener gets the whole
 * body, and otherwise null. Either way, the body's message is toasted.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

class InputInfoCallback(private val itContext: Context, dialogContext:Context, private val params:HashMap<*,*>, private val listener:(NetEntity<Unit>?) -> Unit, private val context: Context):OkDialogCallBack<NetEntity<Unit>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<Unit>>) {
        if (response.body().code == 200){
            listener.invoke(response.body())
        }else{
            listener.invoke(null)
        }
        // This toast runs after both branches, so messages for successful replies are shown too. A
        // failed request reaches onError instead and shows none.
        Toast.makeText(context, response.body().message,Toast.LENGTH_SHORT).show()
    }
    override fun onError(response: Response<NetEntity<Unit>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
