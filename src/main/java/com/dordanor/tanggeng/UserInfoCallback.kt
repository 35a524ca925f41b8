/*
 * Gives the listener the User from a NetEntity on code 200. On other codes it passes null and
 * shows the server's message in a toast through ctx. The dialog context goes only to the base
 * class.
 */
package com.dordanor.tanggeng

import android.content.Context
import android.widget.Toast

import com.dordanor.tanggeng.bean.User
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class UserInfoCallback(private val listener: (entity: User?) -> Unit, private val ctx: Context, context: Context) : OkDialogCallBack<NetEntity<User>>(context) {
    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200) {
            listener(response.body().data)
        } else {
            listener(null)
            Toast.makeText(ctx, response.body().message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Request errors give null without the toast.
     */
    override fun onError(response: Response<NetEntity<User>>) {
        super.onError(response)
        listener(null)
    }
}
