// Stand-in for the maker's framework com.szw.framelibrary (utils): only what this app calls.
package com.szw.framelibrary.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.EditText
import com.szw.framelibrary.observer.SmsContentObserver

object SZWUtils {
    /** A main-thread handler that writes the first codeLength-digit number of an SMS body (msg.obj) into target. */
    @JvmStatic
    fun patternCode(ctx: Context, target: EditText, codeLength: Int): Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val code = Regex("(?<!\\d)\\d{$codeLength}(?!\\d)").find(msg.obj as? String ?: return)?.value ?: return
            target.setText(code)
            target.setSelection(code.length)
        }
    }

    /** Watches the SMS store and hands each newest incoming message to handler. */
    @JvmStatic
    fun registerSMS(activity: Activity, handler: Handler): SmsContentObserver {
        val observer = SmsContentObserver(activity, handler)
        activity.contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, observer)
        return observer
    }
}
