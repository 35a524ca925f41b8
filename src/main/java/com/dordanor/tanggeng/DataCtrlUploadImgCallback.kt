/*
 * Delivers the parsed list to the listener on body code 200. Any other code gives null and then
 * toasts the server message. A transport error gives null after the base handling, with no toast
 * here.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.UploadImgBean
import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * `context` is used only for the failure toast.
 */
class DataCtrlUploadImgCallback(
    val listener: (List<UploadImgBean>?) -> Unit,
    val context: Context
) : OkJsonCallBack<NetEntity<List<UploadImgBean>>>() {

    override fun onSuccess(response: Response<NetEntity<List<UploadImgBean>>>) {
        if (200 == response.body().code) {
            listener(response.body().data)
        } else {
            listener(null)
            // The listener has already run with null by the time this toast appears.
            Toast.makeText(
                context,
                response.body().message, Toast.LENGTH_SHORT
            ).show()
        }

    }

    override fun onError(response: Response<NetEntity<List<UploadImgBean>>>) {
        super.onError(response)
        listener(null)
    }
}
