/*
 * Delivers the parsed item list to the listener on body code 200 and null on any other code or
 * after a transport error. Nothing is shown to the user here, so any feedback rests with the
 * listener.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.MainItemBean
import android.app.Activity
import android.content.Context

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class DataCtrlSearchGoodsShopCallback(
    val listener: (List<MainItemBean>?) -> Unit,
    val activity: Activity,
    ctx: Context
) : OkDialogCallBack<NetEntity<List<MainItemBean>>>(ctx) {

    override fun onSuccess(response: Response<NetEntity<List<MainItemBean>>>) {
        if (200 == response.body().code) {
            listener(response.body().data)
        } else {
            // A rejected request and a failed one both reach the listener as null and cannot be
            // told apart.
            listener(null)

        }
    }

    override fun onError(response: Response<NetEntity<List<MainItemBean>>>) {
        super.onError(response)
        listener(null)
    }
}
