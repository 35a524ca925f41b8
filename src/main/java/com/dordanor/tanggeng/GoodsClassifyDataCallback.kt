/*
 * Delivers one SpecBean to the listener on code 200, and null on any other code or a request
 * error. The dialog context goes to the base class, while activity is only stored.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context

import com.dordanor.tanggeng.bean.SpecBean
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 商品分类规格数据
 */
class GoodsClassifyDataCallback(private val listener: (SpecBean?) -> Unit, private val activity: Activity, context: Context) : OkDialogCallBack<NetEntity<SpecBean>>(context) {
    override fun onSuccess(response: Response<NetEntity<SpecBean>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    /**
     * The base class handles the failure before the listener is told null.
     */
    override fun onError(response: Response<NetEntity<SpecBean>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
