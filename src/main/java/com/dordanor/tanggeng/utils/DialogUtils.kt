/*
 * Every confirm dialog is built through confirm, which shows a message with cancel and confirm
 * buttons and calls back only on confirm; cancel just closes it. The public helpers differ only in
 * their message and in what confirming does. changeNum is separate and asks for a number in an
 * edit field instead.
 */
package com.dordanor.tanggeng.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.view.View
import android.widget.EditText

/**
 * The app's confirm dialogs.
 */
object DialogUtils {

    /**
     * A null context shows nothing and never calls listener.
     */
    private fun confirm(context: Context?, msg: String, listener: (DialogInterface) -> Unit) {
        if (context == null) return
        AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { dialog, _ -> listener(dialog) }
                .show()
    }

    fun delete(context: Context?, listener: () -> Unit) {
        confirm(context, "确定删除吗？") { listener() }
    }

    fun deleteSearch(context: Context?, listener: View.OnClickListener) {
        // The OnClickListener receives the dialog's confirm button as its view.
        confirm(context, "确定清空搜索记录吗？") { listener.onClick((it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)) }
    }

    fun payBack(activity: Activity) {
        // Confirming finishes activity; cancelling only closes the dialog.
        confirm(activity, "订单已生成，确定放弃付款吗？") { activity.finish() }
    }

    fun payNoPwd(context: Context, listener: () -> Unit) {
        confirm(context, "您还未设置支付密码，是否去设置？") { listener() }
    }

    fun WarningWithListener(context: Context, msg: String, listener: () -> Unit) {
        confirm(context, msg) { listener() }
    }

    /**
     * Asks for a new count; a blank entry changes nothing.
     */
    fun changeNum(context: Context, count: Long, listener: (Long) -> Unit) {
        val editText = EditText(context)
        // Digits without the signed flag, so the field does not ask for a minus sign.
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.setText(count.toString())
        // Puts the cursor after the current count.
        editText.setSelection(editText.text.length)
        // toLongOrNull also gives null beyond Long's range, for example twenty nines, so such
        // input changes nothing, like a blank one.
        AlertDialog.Builder(context)
                .setTitle("修改数量")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> editText.text.toString().toLongOrNull()?.let(listener) }
                .show()
    }
}
