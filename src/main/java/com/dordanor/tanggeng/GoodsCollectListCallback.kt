/*
 * Feeds the listener a list of MyCollectBean.ListBean items from a NetEntity response. Null stands
 * for both a non-200 code and a failed request, so callers cannot tell the two apart.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.MyCollectBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 商品收藏
 */
class GoodsCollectListCallback(private val listener: (List<MyCollectBean.ListBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<MyCollectBean.ListBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<MyCollectBean.ListBean>>>) {
        // The body must be a NetEntity, and any code other than 200 gives the listener null.
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    /**
     * Each path calls the listener exactly once per response.
     */
    override fun onError(response: Response<NetEntity<List<MyCollectBean.ListBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
