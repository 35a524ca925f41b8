/*
 * Signs a user in by phone number and password, prefilled from the account PreferencesService
 * saved last time. On a non-null user from DataCtrlClass.login, loginSuccess stores the account
 * and routes on needInput. A value of "1" either forwards this screen's own intent to the class
 * named in its "Intent_ClassName" extra or returns RESULT_LOGIN_OK to the caller; any other value
 * opens ImproveInfoActivity. onActivityResult closes this screen with RESULT_LOGIN_OK when a
 * forwarded target returns or when any child answers with that code. Back press returns
 * RESULT_LOGIN_CANCELED.
 */
package com.dordanor.tanggeng.module.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.User
import com.dordanor.tanggeng.utils.SZWUtils
import com.flyco.roundview.RoundTextView
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import com.szw.framelibrary.utils.StatusBarUtil
import com.szw.framelibrary.utils.StringUtil
import com.szw.framelibrary.view.ClearWriteEditText

class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun initToolbar() {
        StatusBarUtil.immersive(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
    }

    override fun init() {
        // The saved account key and value are written by loginSuccess on every successful login.
        var name = PreferencesService.getAccountKey(this)
        var pwd = PreferencesService.getAccountValue(this)
        findViewById<ClearWriteEditText>(R.id.ed_phone).setText(name)
        findViewById<ClearWriteEditText>(R.id.ed_pwd).setText(pwd)
        findViewById<RoundTextView>(R.id.bt_login).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_forgetPwd).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_register).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<RoundTextView>(R.id.bt_login) -> {
                var name = findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString()
                // Checks run in order: blank phone, phone format via StringUtil.isPhone, then
                // blank password; each failure shakes its field and stops before any request is
                // made.
                if (TextUtils.isEmpty(name.trim())) {
                    findViewById<ClearWriteEditText>(R.id.ed_phone).setShakeAnimation()
                    return
                }
                if (!StringUtil.isPhone(findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString())) {
                    findViewById<ClearWriteEditText>(R.id.ed_phone).setShakeAnimation()
                    Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show()
                    return
                }
                var pwd = findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString()
                if (TextUtils.isEmpty(pwd.trim())) {
                    findViewById<ClearWriteEditText>(R.id.ed_pwd).setShakeAnimation()
                    Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show()
                    return
                }
                DataCtrlClass.login(this, findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString(),
                        findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString()) {
                    if (it != null) {
                        // loginSuccess runs 500 ms later on the phone field's handler and rereads
                        // both fields at that moment, so edits made in the gap are what get saved.
                        findViewById<ClearWriteEditText>(R.id.ed_phone).postDelayed({
                            loginSuccess(this, findViewById<ClearWriteEditText>(R.id.ed_phone).text.toString(),
                                    findViewById<ClearWriteEditText>(R.id.ed_pwd).text.toString(), it)
                        },  500)
                    }
                }
            }
            findViewById<TextView>(R.id.bt_forgetPwd) -> {
                startActivityForResult(Intent(this, ForgetPwdActivity::class.java), 200)
            }
            findViewById<TextView>(R.id.bt_register) -> {
                // The login's own extras, including any Intent_ClassName, are copied onto the
                // register intent; a RESULT_LOGIN_OK answer from it ends this screen through
                // onActivityResult.
                startActivityForResult(Intent(this, RegisterActivity::class.java).putExtras(intent), 200)
            }
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_login
    }

    /**
     * Hides the keyboard on finger-down the same way ImproveInfoActivity does, but does not move
     * focus elsewhere.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            var v: View? = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                var imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * Result codes this screen hands back to whoever started it for a result.
         */
        const val RESULT_LOGIN_OK = 2000
        const val RESULT_LOGIN_CANCELED = 3000

        /**
         * Saves mobile and password before routing. A null user gives a null needInput, so it
         * takes the else branch like any value other than "1".
         */
        fun loginSuccess(context: Activity, mobile: String, pwd: String, user: User?) {
            PreferencesService.saveAccount(context,mobile, pwd)
            if (user?.needInput == "1") {
                MyApplication.setUser(user)
                val intent = context.intent
                val clsName = intent.getStringExtra("Intent_ClassName")
                if (!TextUtils.isEmpty(clsName)) {
                    // The incoming intent is reused with all its extras and retargeted. Its
                    // request code 100 makes onActivityResult finish this screen with
                    // RESULT_LOGIN_OK whatever the target returns.
                    intent.setClassName(context, clsName)
                    context.startActivityForResult(intent, 100);
                } else {
                    context.setResult(LoginActivity.RESULT_LOGIN_OK, intent)
                    context.finish()
                    // Called after finish so this fade-in and slide-out-to-bottom animation
                    // replaces the default exit transition.
                    context.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom)
                }
            } else {
                // Uses request code 200, so when ImproveInfoActivity returns, this screen closes
                // only if the result code is RESULT_LOGIN_OK.
                context.startActivityForResult(Intent(context, ImproveInfoActivity::class.java).putExtra("userId",user?.userId), 200)
            }
        }
    }


    override fun onBackPressed() {
        // The cancel code is set before finishing so the caller can tell a dismissed login from a
        // successful one.
        setResult(LoginActivity.RESULT_LOGIN_CANCELED)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A register screen that logged the user in answers RESULT_LOGIN_OK too.
        if (requestCode == 100 || resultCode == LoginActivity.RESULT_LOGIN_OK) {
            // The child's data intent is passed back unchanged as this screen's own result.
            setResult(LoginActivity.RESULT_LOGIN_OK, data)
            finish()
        }
    }
}
