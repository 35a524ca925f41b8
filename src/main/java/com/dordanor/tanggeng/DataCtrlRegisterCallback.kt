/*
 * Maps a parsed reply with a string payload to a listener call: the data on body code 200, null on
 * any other code or after a transport error.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.HashMap

class DataCtrlRegisterCallback(
    val receiver: Context,
    ctx: Context,
    val params: HashMap<*, *>,
    val listener: (String?) -> Unit,
    val context: Context?
) : OkDialogCallBack<NetEntity<String>>(ctx) {

    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (200 == response.body().code) {
            listener(response.body().data)
        } else {
            listener(null)
        }

        // Runs after the listener on both branches, so the server message is toasted whichever
        // code came back, success included.
        Toast.makeText(
            context,
            response.body().message, Toast.LENGTH_SHORT
        ).show()
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener(null)
    }
}
