package com.dordanor.tanggeng

import android.app.Activity
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class SearchStoreCallback(private val listener: (Any?) -> Unit,private val activity: Activity) : OkJsonCallBack<Any>() {
    override fun onSuccess(response: Response<Any>) {
        // The body must be a NetEntity for these casts, and only code 200 forwards its data.
        if ((response.body() as NetEntity<*>).code == 200) {
            listener.invoke((response.body() as NetEntity<*>).data)
        } else {
            // A non-200 code sends null to the listener, and the server message is toasted through
            // the activity.
            listener.invoke(null)
            val toast = Toast.makeText(activity,(response.body() as NetEntity<*>).message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onError(response: Response<Any>) {
        super.onError(response)
        listener.invoke(null)
    }
}
