/*
 * Forwards the MyCouponBean list from a NetEntity response to the listener on code 200. Any other
 * code, or a request error, gives null.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.adapter.MyCouponBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

//我的优惠券列表
class MyCouponCallback(private val listener: (List<MyCouponBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<MyCouponBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<MyCouponBean>>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    /**
     * The base class's onError runs first, and only then does the listener get null.
     */
    override fun onError(response: Response<NetEntity<List<MyCouponBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
