/*
 * Yields a String to the listener: the data on code 200, with a missing value turned into an empty
 * string. It yields null on other codes or errors. After every parsed response it shows the
 * server's message in a toast.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.HashMap

class SecurityCodeCallback(private val itContext: Context, dialogContext: Context, private val params: HashMap<*, *>, private val listener: (String?) -> Unit, private val context: Context) : OkDialogCallBack<NetEntity<String>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code == 200) {
            // Example: code 200 with null data gives "", so null only ever means failure.
            listener.invoke(response.body().data?:"")
        } else {
            listener.invoke(null)
        }
        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()

    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)
    }

}
