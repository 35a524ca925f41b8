/*
 * Delivers the cart's goods list to a listener: the body's data on code 200, or null for another
 * code or a request error. No message is shown here, so the listener can't tell a server refusal
 * from a request failure.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context

import com.dordanor.tanggeng.bean.GoodsCarBean
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.ArrayList

class CartListDataCallback(
    private val listener:(ArrayList<GoodsCarBean>?)->Unit
    ,private val activity:Activity
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<ArrayList<GoodsCarBean>>>(baseContext){

    override fun onSuccess(response: Response<NetEntity<ArrayList<GoodsCarBean>>>) {
        if (response.body().code==200) {
            // The list is passed as received, so an empty list still means success while null data
            // on a 200 reply looks like failure.
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)

        }
    }

    override fun onError(response: Response<NetEntity<ArrayList<GoodsCarBean>>>) {
        super.onError(response)
        listener.invoke(null)

    }
}
