/*
 * Turns a ScordBean list response into one listener call per response. The call carries the
 * records on code 200, and null on other codes or when the request fails.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.ScordBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

//积分记录
class ScoreRecordCallback(private val listener: (List<ScordBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<ScordBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<ScordBean>>>) {
        // The body must be a NetEntity, and only code 200 forwards the record data.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    /**
     * The listener cannot tell a failed request from a non-200 code, because both arrive as null.
     */
    override fun onError(response: Response<NetEntity<List<ScordBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
