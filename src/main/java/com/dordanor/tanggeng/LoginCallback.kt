/*
 * Turns a reply carrying a User into one listener call. On code 200 the body's data is passed on;
 * otherwise the server's message is toasted first and the listener then gets null.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast
import com.dordanor.tanggeng.bean.User
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

class LoginCallback(private val itContext: Context,dialogContext:Context, private val params:HashMap<*,*>, private val listener:(User?) -> Unit, private val context: Context):OkDialogCallBack<NetEntity<User>>(dialogContext){

    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200){
            listener.invoke(response.body().data)
        }else{
            Toast.makeText(context, response.body().message,Toast.LENGTH_SHORT).show()
            listener.invoke(null);
        }
    }
    override fun onError(response: Response<NetEntity<User>>) {
        // A failed request skips the toast: base error handling runs, and then the listener gets
        // null.
        super.onError(response)
        listener.invoke(null)
    }
}
