/*
 * Passes a shop's data to the listener on code 200. On other codes the listener gets null first
 * and the server's message is then toasted on the activity, while a failed request gives null with
 * no toast.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.dordanor.tanggeng.bean.ShopBean
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class GoodsShopDataCallback(private val listener:(ShopBean?) -> Unit,private val context: Activity,dialogContext:Context):OkDialogCallBack<NetEntity<ShopBean>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<ShopBean>>) {
        if (response.body().code == 200){
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null);
            Toast.makeText(context, response.body().message,Toast.LENGTH_SHORT).show()
        }
    }
    override fun onError(response: Response<NetEntity<ShopBean>>) {
        // Error path: base handling first, then null.
        super.onError(response)
        listener.invoke(null)
    }
}
