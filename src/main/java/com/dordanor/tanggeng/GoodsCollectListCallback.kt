package com.dordanor.tanggeng

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 商品收藏
 */
class GoodsCollectListCallback(private val listener: (Any?) -> Unit) : OkJsonCallBack<Any>() {
    override fun onSuccess(response: Response<Any>) {
        // The cast assumes a NetEntity body, and any code other than 200 gives the listener null.
        if ((response.body() as NetEntity<*>).code == 200) {
            listener.invoke((response.body() as NetEntity<*>).data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<Any>) {
        // The base class handles the error first, and then the listener gets null.
        super.onError(response)
        listener.invoke(null)
    }
}
