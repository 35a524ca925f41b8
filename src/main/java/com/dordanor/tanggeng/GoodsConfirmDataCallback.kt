/*
 * Hands the listener the confirmation data from a request whose base class takes a dialog context.
 * On any code but 200, the server's message is also shown as a short toast on the given activity.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.dordanor.tanggeng.bean.GoodsConfirmBean
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class GoodsConfirmDataCallback(private val listener:(GoodsConfirmBean?) -> Unit,private val context: Activity,dialogContext:Context):OkDialogCallBack<NetEntity<GoodsConfirmBean>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<GoodsConfirmBean>>) {
        if (response.body().code == 200){
            listener.invoke(response.body().data)
        }else{
            Toast.makeText(context, response.body().message,Toast.LENGTH_SHORT).show()
            listener.invoke(null);
        }
    }
    override fun onError(response: Response<NetEntity<GoodsConfirmBean>>) {
        // Base error handling runs first, and then the listener gets null, with no toast on this
        // path.
        super.onError(response)
        listener.invoke(null)
    }
}
