/*
 * Maps a JSON reply carrying an ArrayList of shop categories to one listener call: the list on
 * code 200, and null on any other code or when the request fails.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.GoodsShopClassifyBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.ArrayList

class GoodsShopClassifyDataCallback(private val listener:(ArrayList<GoodsShopClassifyBean>?) -> Unit) : OkJsonCallBack<NetEntity<ArrayList<GoodsShopClassifyBean>>>(){

    override fun onSuccess(response: Response<NetEntity<ArrayList<GoodsShopClassifyBean>>>) {
        if (response.body().code == 200){
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null);
        }
    }
    override fun onError(response: Response<NetEntity<ArrayList<GoodsShopClassifyBean>>>) {
        // The base class handles the error first, and then the listener gets null.
        super.onError(response)
        listener.invoke(null)
    }
}
