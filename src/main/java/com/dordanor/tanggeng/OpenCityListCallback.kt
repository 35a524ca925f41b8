/*
 * Delivers a list of CityListBean from a reply to the listener, while the base class receives the
 * dialog context. No toast is shown here, so a caller that wants a message on null has to show it.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.CityListBean
import android.content.Context
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

class OpenCityListCallback(private val itContext: Context, dialogContext:Context, private val params:HashMap<*,*>, private val listener:(List<CityListBean>?) -> Unit):OkDialogCallBack<NetEntity<List<CityListBean>>>(dialogContext) {
    override fun onSuccess(response: Response<NetEntity<List<CityListBean>>>) {
        // On code 200 the data is passed on, and
        // any other code or onError gives null.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<CityListBean>>>) {
        // The base class's error handling runs before the listener is given null.
        super.onError(response)
        listener.invoke(null)
    }
}
