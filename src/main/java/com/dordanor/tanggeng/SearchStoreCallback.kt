/*
 * Forwards the StoreListBean list to the listener on code 200. On other codes it passes null and
 * then shows the server's message in a toast on activity. Request errors pass null without that
 * toast.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.StoreListBean
import android.app.Activity
import android.widget.Toast

import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class SearchStoreCallback(private val listener: (List<StoreListBean>?) -> Unit,private val activity: Activity) : OkJsonCallBack<NetEntity<List<StoreListBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<StoreListBean>>>) {
        // The body must be a NetEntity, and only code 200 forwards its data.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
            // This runs after the listener, so the caller's handling of null happens before the
            // toast appears.
            Toast.makeText(activity,response.body().message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(response: Response<NetEntity<List<StoreListBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
