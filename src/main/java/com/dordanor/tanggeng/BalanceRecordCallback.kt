/*
 * Turns a balance-record list response into exactly one listener call. The listener gets the list
 * on code 200. It gets null on any other code or on a request error, so null always means there
 * are no usable records.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.BalanceRecordBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

//余额记录
class BalanceRecordCallback(private val listener: (List<BalanceRecordBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<BalanceRecordBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<BalanceRecordBean>>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    /**
     * The base class's error handling runs first, and only then is the listener told null.
     */
    override fun onError(response: Response<NetEntity<List<BalanceRecordBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
