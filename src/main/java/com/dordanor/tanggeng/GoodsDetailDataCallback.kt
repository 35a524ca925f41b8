/*
 * Passes a single goods item to the listener when the reply code is 200. Other codes give null and
 * then a short toast of the server's message, while a failed request gives null alone.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class GoodsDetailDataCallback(private val listener:(GoodsBean?) -> Unit,private val context: Activity,dialogContext:Context):OkDialogCallBack<NetEntity<GoodsBean>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<GoodsBean>>) {
        if (response.body().code == 200){
            listener.invoke(response.body().data)
        }else{
            // Here the listener is called before the toast is made.
            listener.invoke(null);
            Toast.makeText(context, response.body().message,Toast.LENGTH_SHORT).show()
        }
    }
    override fun onError(response: Response<NetEntity<GoodsBean>>) {
        super.onError(response)
        listener.invoke(null)
    }

}
