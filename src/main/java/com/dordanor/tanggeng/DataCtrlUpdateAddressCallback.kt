/*
 * On body code 200, passes the whole parsed body to the listener, not just its data, so the caller
 * can still read its fields. Any other code, or a transport error, gives null.
 */
package com.dordanor.tanggeng

import android.content.Context

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class DataCtrlUpdateAddressCallback(
    val listener: (NetEntity<Unit>?) -> Unit,
    val context: Context,
    ctx: Context
) : OkDialogCallBack<NetEntity<Unit>>(ctx) {

    override fun onSuccess(response: Response<NetEntity<Unit>>) {
        if (200 == response.body().code) {
            listener(response.body())
        } else {
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<Unit>>) {
        super.onError(response)
        listener(null)
    }


}
