/*
 * Hands a comment-list reply to a listener: the data list on code 200, or null for other codes and
 * request errors. Nothing is toasted, so the listener alone decides how to show a failure.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context

import com.dordanor.tanggeng.bean.CommentBean
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.ArrayList

class CommentListCallback(
    private val listener:(ArrayList<CommentBean>?)->Unit
    ,private val activity:Activity
    ,baseContext:Context)
    : OkDialogCallBack<NetEntity<ArrayList<CommentBean>>>(baseContext){

    override fun onSuccess(response: Response<NetEntity<ArrayList<CommentBean>>>) {
        if (response.body().code==200) {
            // Data is forwarded as is, so null data on a 200 reply reaches the listener just like
            // a failure.
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)

        }
    }

    override fun onError(response: Response<NetEntity<ArrayList<CommentBean>>>) {
        super.onError(response)
        listener.invoke(null)

    }

}
