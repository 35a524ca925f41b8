/*
 * Delivers the comment tag data to the listener on code 200, and null on any other code or on a
 * failed request. No toast is shown on any path.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.Context
import com.dordanor.tanggeng.bean.CommentTagBean
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class GoodsJudgeCountCallback(private val listener:(CommentTagBean?) -> Unit,private val context: Activity,dialogContext:Context):OkDialogCallBack<NetEntity<CommentTagBean>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<CommentTagBean>>) {
        if (response.body().code == 200){
            listener.invoke(response.body().data)
        }else{
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<CommentTagBean>>) {
        // Base error handling runs before the listener sees null.
        super.onError(response)
        listener.invoke(null)
    }
}
