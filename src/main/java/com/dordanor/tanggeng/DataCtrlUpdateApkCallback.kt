/*
 * Hands the whole parsed body with its upgrade details to the listener on code 200 and null
 * otherwise. It takes no Context and shows nothing itself, leaving any prompt to the listener.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.UpgradeBean
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import com.szw.framelibrary.utils.net.callback.JsonCallback

class DataCtrlUpdateApkCallback(
    val listener: (NetEntity<UpgradeBean>?) -> Unit
) : JsonCallback<NetEntity<UpgradeBean>>() {
    override fun onSuccess(response: Response<NetEntity<UpgradeBean>>) {
        if (200 == response.body().code) {
            listener(response.body())
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<UpgradeBean>>) {
        super.onError(response)
        listener(null)
    }
}
