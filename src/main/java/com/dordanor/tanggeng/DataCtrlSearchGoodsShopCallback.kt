package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * This callback shows no toast, so callers learn of a failure only through a null argument.
 */
class DataCtrlSearchGoodsShopCallback(
    val listener: (Any?) -> Unit,
    val activity: Activity,
    ctx: Context
) : OkDialogCallBack<NetEntity<*>>(ctx) {

    override fun onSuccess(response: Response<NetEntity<*>>) {
        if (200 == response.body().code) {
            listener(response.body().data)
        } else {
            listener(null)

        }
    }

    /**
     * Transport errors also report null, after the base class handling runs.
     */
    override fun onError(response: Response<NetEntity<*>>) {
        super.onError(response)
        listener(null)
    }
}
