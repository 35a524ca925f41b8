/*
 * Delivers coupon-count data to a listener: the CouponCountBean on code 200, or null followed by a
 * toast of the server message for other codes. A request error sends null after the base class's
 * onError has run.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.bean.CouponCountBean
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class CouponCountCallback(
    private val listener:(CouponCountBean?)->Unit
    ,private val context:Context
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<CouponCountBean>>(baseContext){
    override fun onSuccess(response: Response<NetEntity<CouponCountBean>>) {
        if (response.body().code==200) {
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)
            // The context passed to the constructor is used only for this toast.
            Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(response: Response<NetEntity<CouponCountBean>>) {
        // The base handler runs first, then the listener gets null.
        super.onError(response)
        listener.invoke(null)

    }

}
