/*
 * Forwards the RechargeOptionBean list to the listener on code 200, and null on any other code or
 * a request error. It takes no context because it extends the JSON callback base.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.RechargeOptionBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 充值选项
 */
class RechargeOptionCallback(private val listener: (List<RechargeOptionBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<RechargeOptionBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<RechargeOptionBean>>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    /**
     * The failure reaches the listener as null after the base class has run.
     */
    override fun onError(response: Response<NetEntity<List<RechargeOptionBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
