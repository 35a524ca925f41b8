/*
 * Runs a password-reset screen where the user enters a phone number, asks for a verification code,
 * types a new password twice and submits it. Asking for a code starts a 120-second countdown on
 * the code button and stores its start time in preferences under downKey, so reopening the screen
 * resumes the time left. resetTimer either shows the seconds remaining or restores the button and
 * clears the stored time. Input is checked before any DataCtrlClass call, and the timer and SMS
 * observer are released in onDestroy.
 */
package com.dordanor.tanggeng.module.login

import android.content.Context
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import com.szw.framelibrary.observer.SmsContentObserver
import com.szw.framelibrary.utils.SZWUtils
import com.szw.framelibrary.utils.StatusBarUtil
import com.szw.framelibrary.utils.StringUtil
import kotlinx.android.synthetic.main.activity_forgetpwd.*

class ForgetPwdActivity : BaseActivity(), View.OnClickListener {
    override fun initToolbar() {
        mTitle.text = "忘记密码"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
        blurView.alpha = 0f
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_forgetpwd
    }

    override fun init() {
        bt_confirm.setOnClickListener(this)
        bt_code.setOnClickListener(this)
        // The returned observer is kept so onDestroy can unregister it from the content resolver.
        smsContentObserver = SZWUtils.registerSMS(this, SZWUtils.patternCode(this, ed_code, 4))
        var currentTime = System.currentTimeMillis()
        var downTimer = PreferencesService.getDownTimer(this, downKey)
        // resume a countdown that was started earlier and is still stored
        if (downTimer >= 1 && currentTime - 1 >= downTimer) {
            downTimer(time - (currentTime - PreferencesService.getDownTimer(this, downKey)))
        }
    }

    private val time: Long = 120 * 1000// 重置时间默认2分钟
    private val downKey = "F"
    private fun getSecurityCode() {

        if (TextUtils.isEmpty(ed_phone.text.toString().trim())) {
            ed_phone.setShakeAnimation()
            return
        }
        if (!StringUtil.isPhone(ed_phone.text.toString())) {
            ed_phone.setShakeAnimation()
            return
        }
        // The countdown and stored start time begin before the request returns. A null result
        // calls resetTimer(true, …), which cancels the timer and stores 0 again.
        downTimer(time)
        PreferencesService.setDownTimer(this, downKey, System.currentTimeMillis())
        DataCtrlClass.getSecurityCode(this, ed_phone.text.toString(), "2") {
            if (it != null) {
                ed_code.setText(it)
            } else {
                resetTimer(true, Long.MIN_VALUE)
            }
        }
    }
    // Each check stops at the first failure, shaking the bad field. The request is sent only when
    // every check passes.
    private fun forgetPwd() {
        if (TextUtils.isEmpty(ed_phone.text.toString().trim())) {
            ed_phone.setShakeAnimation()
            return
        }
        if (!StringUtil.isPhone(ed_phone.text.toString())) {
            ed_phone.setShakeAnimation()
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(ed_code.text.toString().trim())) {
            ed_code.setShakeAnimation()
            return
        }
        if (TextUtils.isEmpty(ed_pwd.text.toString().trim())) {
            ed_pwd.setShakeAnimation()
            Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT).show()
            return
        }
        // The length is counted after trimming, so spaces at either end do not count toward the
        // six characters.
        if (ed_pwd.text.toString().trim().length < 6) {
            ed_pwd.setShakeAnimation()
            Toast.makeText(this, "密码不能小于六位数!", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(ed_pwd2.text.toString().trim())) {
            ed_pwd2.setShakeAnimation()
            Toast.makeText(this, "请再次输入密码!", Toast.LENGTH_SHORT).show()
            return
        }
        if (ed_pwd.text.toString().trim() != ed_pwd2.text.toString().trim()) {
            ed_pwd.setShakeAnimation()
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show()
            return
        }
        DataCtrlClass.forgetPwd(this, ed_phone.text.toString(), ed_code.text.toString(), ed_pwd.text.toString()) {
            // The screen closes only on a non-null result. Otherwise it stays open with the input
            // unchanged.
            if (it != null) {
                finish()
            }
        }


    }

    // Replaces the field with a new timer that ticks once per second for the given number of
    // milliseconds.
    private fun downTimer(time: Long) {
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(time: Long) {
                resetTimer(false, time)
            }

            override fun onFinish() {
                resetTimer(true, Long.MIN_VALUE)
            }
        }
        countDownTimer?.start()
    }

    // With reset true, time is ignored. Callers pass Long.MIN_VALUE in that case.
    private fun resetTimer(reset: Boolean, time: Long) {
        if (reset) {
            countDownTimer?.cancel()
            bt_code.text = "获取验证码"
            bt_code.setClickable(true)
            bt_code.setTextColor(ContextCompat.getColor(this, R.color.color_main_orange))
            bt_code.delegate.setStrokeColor(ContextCompat.getColor(this, R.color.color_main_orange))

            // put PreFernces
            PreferencesService.setDownTimer(this, downKey, 0)

        } else {
            bt_code.isClickable = false
            bt_code.setTextColor(ContextCompat.getColor(this, R.color.MaterialGrey400))
            bt_code.delegate.setStrokeColor(ContextCompat.getColor(this, R.color.MaterialGrey400))
            // Integer division drops the fraction. Example: a tick at 87400 ms shows 87.
            bt_code.text = String.format("重发(%s)s", time / 1000)
        }
    }

    private var countDownTimer: CountDownTimer? = null

    //启动短信广播监听器
    private var smsContentObserver: SmsContentObserver? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // On a touch that the helper judges should hide the keyboard, the keyboard is closed
            // and focus moves to imageView, so the edited field loses focus.
            if (com.dordanor.tanggeng.utils.SZWUtils.isShouldHideKeyboard(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                imageView.isFocusable = true
                imageView.isFocusableInTouchMode = true
                imageView.requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from calling resetTimer after the activity is destroyed.
        countDownTimer?.cancel()
        smsContentObserver?.let { contentResolver.unregisterContentObserver(it) }
    }


    override fun onClick(v: View?) {
        if (v == bt_code) {
            getSecurityCode()
        } else if (v == bt_confirm) {
            forgetPwd()
        }
    }
}
