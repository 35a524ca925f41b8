package com.dordanor.tanggeng.utils.okgo

import android.app.Activity
import android.content.Context
import com.lzy.okgo.request.base.Request
import com.szw.framelibrary.utils.net.callback.JsonCallback
import com.szw.framelibrary.view.CustomProgress

/**
 * Turns the answer into T and shows a progress dialog on the given context while the request runs.
 */
abstract class OkDialogCallBack<T>(private val context: Context) : JsonCallback<T>() {

    override fun onStart(request: Request<T, out Request<*, *>>) {
        super.onStart(request)
        if (context !is Activity || !context.isFinishing) {
            CustomProgress.show(context, "加载中...", true, null)
        }
    }

    override fun onFinish() {
        super.onFinish()
        CustomProgress.disMiss()
    }
}
