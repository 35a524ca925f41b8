// Stand-in for the maker's framework com.szw.framelibrary (observer): only what this app calls.
package com.szw.framelibrary.observer

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

/** On each SMS change, sends the newest inbox message's body to the handler (msg.obj); stops with its activity. */
class SmsContentObserver(private val activity: Activity, private val handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        if (activity.isDestroyed) {
            activity.contentResolver.unregisterContentObserver(this)
            return
        }
        try {
            activity.contentResolver.query(Uri.parse("content://sms/inbox"), arrayOf("body"), null, null, "date desc")
                    ?.use { if (it.moveToFirst()) handler.obtainMessage(0, it.getString(0)).sendToTarget() }
        } catch (e: SecurityException) { // READ_SMS not granted: nothing to fill
        }
    }
}
