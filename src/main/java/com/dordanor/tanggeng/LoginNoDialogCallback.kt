/*
 * Delivers the User from a JSON reply to the listener on code 200, and null on any other code or
 * failed request. It uses no dialog context and shows no toast.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.User
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class LoginNoDialogCallback(private val listener:(User?) -> Unit): OkJsonCallBack<NetEntity<User>>(){
    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200){
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null);
        }
    }
    override fun onError(response: Response<NetEntity<User>>) {
        super.onError(response)
        listener.invoke(null)
    }

}
