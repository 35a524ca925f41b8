// Stand-in for the maker's framework com.szw.framelibrary (utils): only what this app calls.
package com.szw.framelibrary.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {
    /** Content is laid out under a transparent status bar. */
    @JvmStatic
    fun immersive(activity: Activity) {
        if (Build.VERSION.SDK_INT < 21) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /** Dark status-bar icons, for light backgrounds. */
    @JvmStatic
    fun darkMode(activity: Activity) {
        immersive(activity)
        if (Build.VERSION.SDK_INT >= 23) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /** Moves a view that sits under the status bar down by the bar's height (padding, and height if fixed). */
    @JvmStatic
    fun setPaddingSmart(ctx: Context?, view: View) {
        val res = (ctx ?: view.context).resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val bar = if (id > 0) res.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) lp.height += bar
        view.setPadding(view.paddingLeft, view.paddingTop + bar, view.paddingRight, view.paddingBottom)
        if (lp != null) view.layoutParams = lp
    }
}
