/*
 * Forwards the coupon list on code 200 and null otherwise. It takes no Context, so failures show
 * no toast and reach the listener only as null.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.CouponBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.ArrayList

class CouponListDataCallback(
    private val listener:(ArrayList<CouponBean>?)->Unit
    )
    : OkJsonCallBack<NetEntity<ArrayList<CouponBean>>>(){


    override fun onSuccess(response: Response<NetEntity<ArrayList<CouponBean>>>) {
        if (response.body().code==200) {
            // Null data on a 200 reply can't be told apart from a failure.
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)

        }
    }

    override fun onError(response: Response<NetEntity<ArrayList<CouponBean>>>) {
        super.onError(response)
        listener.invoke(null)

    }


}
