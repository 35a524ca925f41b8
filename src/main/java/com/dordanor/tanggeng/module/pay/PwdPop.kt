/*
 * Slides up a password pad whose view is built in onCreatePopupView and kept in inflate, which
 * both the price setter and inputFinish use. When entry is done, PasswordView calls inputFinish,
 * which clears the pad and then hands the password to listener. Because the pad is cleared first,
 * a wrong password can be typed again at once without closing the popup.
 */
package com.dordanor.tanggeng.module.pay

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.dordanor.tanggeng.R
import com.szw.framelibrary.view.pwd.widget.OnPasswordInputFinish
import com.szw.framelibrary.view.pwd.widget.PasswordView
import razerdp.basepopup.BasePopupWindow

/**
 * Asks for the six-digit pay password of a payment of price and hands it to listener.
 */
class PwdPop(context: Context, private val listener: (String) -> Unit) : BasePopupWindow(context), OnPasswordInputFinish {

    /**
     * Assigned in onCreatePopupView, which must have run before price is set.
     */
    private lateinit var inflate: View

    var price = ""
        set(value) {
            field = value
            // Puts the currency sign from R.string.CNY in front of the value, so "12.50" shows as
            // that sign followed by 12.50.
            inflate.findViewById<TextView>(R.id.tv_price).text = String.format(context.getString(R.string.CNY) + "%s", value)
        }

    override fun onCreatePopupView(): View {
        inflate = View.inflate(context, R.layout.pop_pwd, null)
        inflate.findViewById<View>(R.id.bt_close).setOnClickListener { dismiss() }
        inflate.findViewById<PasswordView>(R.id.mPasswordView).setInputFinish(this)
        return inflate
    }

    override fun inputFinish(password: String) {
        inflate.findViewById<PasswordView>(R.id.mPasswordView).reset()
        listener(password)
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.animationView)
    }

    override fun initShowAnimation(): Animation {
        // Slides in from 600 px below its place over 300 ms.
        val animation = TranslateAnimation(0f, 0f, 600f, 0f)
        animation.duration = 300
        return animation
    }
}
