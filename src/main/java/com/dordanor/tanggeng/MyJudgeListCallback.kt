/*
 * Delivers the MyCommentListBean list to the listener when the response code is 200. It passes
 * null on any other code or a request error, with one call per response.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.bean.MyCommentListBean
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 我的评价
 */
class MyJudgeListCallback(private val listener: (List<MyCommentListBean>?) -> Unit) : OkJsonCallBack<NetEntity<List<MyCommentListBean>>>() {
    override fun onSuccess(response: Response<NetEntity<List<MyCommentListBean>>>) {
        if (response.body().code == 200) {
            // An empty list here means the server answered 200 with no items, which is not the
            // same as null.
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<MyCommentListBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
