/*
 * Passes the list of MainItemBean entries from a JSON reply straight to the listener. It keeps no
 * state beyond the listener and shows no message on any path.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.MainItemBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class LikeGuessCallback(private val listener:(List<MainItemBean>?) -> Unit): OkJsonCallBack<NetEntity<List<MainItemBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<MainItemBean>>>) {
        // On code 200 the data is passed on. Other codes and
        // onError give null.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<MainItemBean>>>) {
        // Base error handling runs first.
        super.onError(response)
        listener.invoke(null)
    }
}
