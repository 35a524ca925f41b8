/*
 * On code 200 it hands the listener a list of whole MyCollectBean items, unlike
 * GoodsCollectListCallback, which yields MyCollectBean.ListBean. It gives null on other codes or
 * request errors.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.MyCollectBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 商品足迹
 */
class GoodsFootprintListCallback(private val listener: (List<MyCollectBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<MyCollectBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<MyCollectBean>>>) {
        // A 200 body whose data is null also reaches the listener as null.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<MyCollectBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
