/*
 * Passes the list of MainBean entries from a JSON reply to the listener on code 200. A failed
 * request also ends in null, after the base class's error handling has run.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.MainBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class HomeCallback(private val listener:(List<MainBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<MainBean>>>(){

    override fun onSuccess(response: Response<NetEntity<List<MainBean>>>) {
        // A non-200 reply gives null.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<MainBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }

}
