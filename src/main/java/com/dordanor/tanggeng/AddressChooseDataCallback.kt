package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.AddressBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * Forwards the address list on code 200. It takes no Context, so failures show no toast and
 * reach the listener only as null.
 */
class AddressChooseDataCallback(
    private val listener:(List<AddressBean>?) -> Unit
)
    : OkJsonCallBack<NetEntity<List<AddressBean>>>(){

    override fun onSuccess(response: Response<NetEntity<List<AddressBean>>>) {
        if (response.body().code==200) {
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)

        }
    }

    override fun onError(response: Response<NetEntity<List<AddressBean>>>) {
        super.onError(response)
        listener.invoke(null)

    }
}
