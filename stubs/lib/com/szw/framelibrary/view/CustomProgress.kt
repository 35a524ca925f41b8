// Stand-in for the maker's framework com.szw.framelibrary (view): only what this app calls.
package com.szw.framelibrary.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** One shared progress dialog (spinner and message): show() replaces it, disMiss() closes it. */
class CustomProgress(context: Context, msg: CharSequence?) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            if (!msg.isNullOrEmpty()) addView(TextView(context).apply { text = msg; setPadding(pad, 0, 0, 0) })
        })
    }

    companion object {
        private var current: CustomProgress? = null

        @JvmStatic
        fun show(context: Context, msg: CharSequence?, cancelable: Boolean,
                 cancelListener: DialogInterface.OnCancelListener?): CustomProgress? {
            disMiss()
            if (context is Activity && (context.isFinishing || context.isDestroyed)) return null
            val dialog = CustomProgress(context, msg)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener(cancelListener)
            dialog.show()
            current = dialog
            return dialog
        }

        @JvmStatic
        fun disMiss() {
            val dialog = current ?: return
            current = null
            try {
                if (dialog.isShowing) dialog.dismiss()
            } catch (e: RuntimeException) { // its window is already gone (or its test has ended)
            }
        }
    }
}
