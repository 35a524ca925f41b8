/*
 * Delivers the SBBean list from a NetEntity response to the listener. It gives null for any code
 * other than 200 and for a request error.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.SBBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class SbCallback(private val listener: (List<SBBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<SBBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<SBBean>>>) {
        // The body must be a NetEntity, and only code 200 forwards its data.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    /**
     * The base class's error handling runs before the listener receives null, so null never
     * carries the reason for the failure.
     */
    override fun onError(response: Response<NetEntity<List<SBBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
