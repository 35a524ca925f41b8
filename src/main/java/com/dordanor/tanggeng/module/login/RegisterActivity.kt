/*
 * Registers a new account from a phone number, SMS verification code, password and referrer, then
 * passes the result to LoginActivity.loginSuccess. Requesting a code starts a 120-second
 * CountDownTimer, and its start time is saved through PreferencesService under downKey, so init
 * can resume the countdown when the screen is reopened. resetTimer switches the code button
 * between its countdown and idle states. onTick calls it with finish false. onFinish and a failed
 * code request call it with finish true, which also cancels the timer and saves 0 as the start
 * time.
 */
package com.dordanor.tanggeng.module.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.User
import com.dordanor.tanggeng.utils.SZWUtils
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import com.szw.framelibrary.observer.SmsContentObserver
import com.szw.framelibrary.utils.StringUtil
import kotlinx.android.synthetic.main.activity_register.*

/**
 * @Description 注册界面
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {
    // Kept as a field so resetTimer and onDestroy can cancel it; it is reassigned on each
    // downTimer call.
    private var countDownTimer: CountDownTimer? = null
    private var smsContentObserver: SmsContentObserver? = null

    private val time = 120 * 1000L
    // Preference key for the saved countdown start time; a saved value of 0 means no countdown is
    // running.
    private val downKey = "R"

    override fun setInflateId(): Int {
        return R.layout.activity_register
    }

    override fun initToolbar() {
        (findViewById<TextView>(R.id.mTitle)).text = "用户注册"
        (findViewById<Toolbar>(R.id.toolbar)).setNavigationOnClickListener { finish() }
    }

    override fun init() {
        bt_register.setOnClickListener(this)
        bt_code.setOnClickListener(this)
        bt_login.setOnClickListener(this)

        // 判断是否有持续计时
        val currentTime = System.currentTimeMillis()// 当前时间
        // The countdown resumes only when a start time of at least 1 was saved and it is not later
        // than now. Example: saved at T and reopened at T+30000 ms gives 120000 - 30000 = 90000 ms
        // left. If more than 120 s have passed, the remaining time is zero or negative.
        val downTimer = PreferencesService.getDownTimer(this, downKey)
        if (1L <= downTimer && currentTime - 1L >= downTimer) {
            downTimer(time - (currentTime - PreferencesService.getDownTimer(this, downKey)))
        }

    }

    /**
     * 获取验证码
     */
    private fun getSecurityCode() {
        if (!TextUtils.isEmpty(ed_phone.text.toString().trim { it <= ' ' })
                && StringUtil.isPhone((ed_phone.text.toString()))) {
            // The countdown and the saved start time are set before the request returns, so the
            // button is disabled at once; a null result resets both in the callback.
            downTimer(time)

            PreferencesService.setDownTimer(this@RegisterActivity, downKey, System.currentTimeMillis())
            DataCtrlClass.getSecurityCode(this@RegisterActivity, ed_phone.text.toString(),"1"){
                if (it != null) {
                    // A non-null result is filled into the code field directly.
                    ed_code.setText(it)
                } else {
                    resetTimer(true, Long.MIN_VALUE)
                }
            }

        } else {
            ed_phone.setShakeAnimation()
        }
    }

    /**
     * 检测输入正确性

     */
    private fun checkRegister() {
        // The checks run in order and stop at the first failure: empty phone, bad phone format,
        // empty code, empty password, then a trimmed password shorter than 6 characters.
        if (TextUtils.isEmpty(ed_phone.text.toString().trim { it <= ' ' })) {
            ed_phone.setShakeAnimation()
        } else if (!StringUtil.isPhone(ed_phone.text.toString())) {
            ed_phone.setShakeAnimation()
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show()
        } else if (TextUtils.isEmpty(ed_code.text.toString().trim { it <= ' ' })) {
            ed_code.setShakeAnimation()
        } else if (TextUtils.isEmpty(ed_pwd.text.toString().trim { it <= ' ' })) {
            ed_pwd.setShakeAnimation()
            Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show()
        } else if (ed_pwd.text.toString().trim { it <= ' ' }.length < 6) {
            ed_pwd.setShakeAnimation()
            Toast.makeText(this, "密码不能小于六位数!", Toast.LENGTH_SHORT).show()
        } else {
            // The referrer field is sent as typed and is not validated.
            DataCtrlClass.register(this,ed_phone.text.toString(), ed_code.text.toString(),ed_pwd.text.toString(),ed_referrer.text.toString()){
                if (it!=null){
                    // Login starts 500 ms after a non-null result, and it reads the phone and
                    // password from the fields again at that moment.
                    ed_phone.postDelayed({
                        val phone = ed_phone.text.toString()
                        val pwd = ed_pwd.text.toString()
                        LoginActivity.loginSuccess(this,phone,pwd, User(it))
                    }, 500)
                }
            }
        }
    }

    /**
     * 启动计时

     * @param millisInFuture
     */
    private fun downTimer(millisInFuture: Long) {
        // Ticks every 1000 ms; each tick disables the button and shows the remaining whole
        // seconds.
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resetTimer(false, millisUntilFinished)
            }

            override fun onFinish() {
                resetTimer(true, Long.MIN_VALUE)
            }
        }

        countDownTimer?.start()
    }

    /**
     * 变更按钮状态
     *
     * @param finish
     * @param millisUntilFinished
     */
    private fun resetTimer(finish: Boolean, millisUntilFinished: Long) {
        if (finish) {
            // The finish branch ignores millisUntilFinished, and callers pass Long.MIN_VALUE.
            countDownTimer?.cancel()

            bt_code.text = "获取验证码"
            bt_code.isClickable = true
            bt_code.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_main_orange)
            // Saving 0 makes the check in init skip resuming the countdown.
            PreferencesService.setDownTimer(this@RegisterActivity, downKey, 0)
        } else {
            bt_code.isClickable = false
            bt_code.delegate.backgroundColor = ContextCompat.getColor(this, R.color.MaterialGrey400)
            // Integer division drops the fraction, so 89999 ms left shows 89.
            bt_code.text = String.format("重发(%s)s", millisUntilFinished / 1000)
        }
    }

    // On every touch-down, the soft keyboard is hidden when SZWUtils.isShouldHideKeyboard accepts
    // the focused view and the event; the event is then dispatched as usual.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops tick callbacks after the screen is destroyed. The saved start time stays, so a
        // reopened screen resumes the countdown.
        countDownTimer?.cancel()
    }

    override fun onClick(v: View?) {
        // Views are matched by identity, and clicks on any other view are ignored.
        when (v) {
            bt_register -> {
                checkRegister()
            }

            bt_code -> {
                getSecurityCode()
            }

            bt_login -> {
                finish()
            }
        }
    }

    // Any returned result closes this screen, whatever its request or result code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }
}
