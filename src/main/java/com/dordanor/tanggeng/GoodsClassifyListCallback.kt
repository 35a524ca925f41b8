/*
 * Turns a JSON reply holding a list of goods into one listener call: the list when the body's code
 * is 200, and null otherwise.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class GoodsClassifyListCallback(private val listener:(List<GoodsBean>?) -> Unit): OkJsonCallBack<NetEntity<List<GoodsBean>>>() {

    override fun onSuccess(response: Response<NetEntity<List<GoodsBean>>>) {
        // Only code 200 counts as success, and the list is passed on unchanged.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<GoodsBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
