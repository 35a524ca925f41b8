/*
 * Drives a payment-password screen as a small state machine keyed by `type`, where each completed
 * entry in the PasswordView calls inputFinish and either advances the step locally or posts to the
 * server. Without a security code the steps are: verify the current password, enter a new one,
 * then re-enter it. With a security code the new password is sent directly along with the code.
 * passReset updates the prompt and `url` for the current step, and the network callback picks its
 * reaction from `type` when the response arrives.
 */
package com.dordanor.tanggeng.module.pay

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import com.szw.framelibrary.utils.net.NetEntity
import com.szw.framelibrary.view.pwd.widget.OnPasswordInputFinish
import com.szw.framelibrary.view.pwd.widget.PasswordView

/**
 * 支付密码设置
 */
class PwdSetActivity : BaseActivity(), OnPasswordInputFinish {

    /**
     * Assigned in init before setInputFinish, so inputFinish can only fire after the view is
     * found.
     */
    lateinit var mPasswordView: PasswordView
    /**
     * One of the PwdSetActivity_Type_* values and the current step; it is overwritten as the flow
     * moves between steps.
     */
    var type = ""
    var phoneNum = ""
    /**
     * Current password entered in step 1, kept once the server confirms it so step 3 can send it
     * as oldPayPwd.
     */
    private var oldPwd = ""
    /**
     * First new-password entry from step 2, compared against the step-3 entry and cleared when
     * they differ.
     */
    private var newPwd = ""
    /**
     * Endpoint for the next setPayPwd call; it is only assigned in passReset for steps 1 and 3, or
     * in inputFinish when a security code is present.
     */
    private var url = ""

    override fun setInflateId(): Int {
        return R.layout.pwd_activity_set
    }

    override fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setContentInsetsAbsolute(0, 0)
        findViewById<TextView>(R.id.mTitle).textSize = 16f
        findViewById<TextView>(R.id.mTitle).text = "修改支付密码"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun init() {
        super.init()
        // Falls back to an empty string when no account key is stored.
        phoneNum = PreferencesService.getAccountKey(this) ?: ""
        // Only reads the intent when `type` is empty, so calling init again after verification
        // keeps the step-2 value instead of restoring the launch type.
        type = if (TextUtils.isEmpty(type)) {
            intent.getStringExtra(PwdSetActivity_Type)
        } else {
            type
        }
        mPasswordView = findViewById(R.id.mPasswordView)
        mPasswordView.virtualKeyboardView.layoutBack.visibility = View.GONE
        mPasswordView.setInputFinish(this)
        passReset()
    }

    /**
     * Sets the prompt for the current step and clears the entered digits; a type matching none of
     * the three constants changes only the digits.
     */
    private fun passReset() {
        when (type) {
            PwdSetActivity_Type_1 -> {
                findViewById<TextView>(R.id.info).text = "输入支付密码，以验证身份"
                url = Urls.payPwdVerify
            }
            PwdSetActivity_Type_2 -> findViewById<TextView>(R.id.info).text = "输入新密码"
            PwdSetActivity_Type_3 -> {
                findViewById<TextView>(R.id.info).text = "重新输入新密码"
                url = Urls.modifyPayPwd
            }
        }
        mPasswordView.reset()
    }

    /**
     * Called by PasswordView when the full password has been entered.
     */
    override fun inputFinish(password: String) {
        when (type) {
            PwdSetActivity_Type_1 -> {
                setPayPwd(password, "", "")
            }
            PwdSetActivity_Type_2 -> { //重置密码
                // No security code means the change flow: store the entry and move on to
                // confirmation. With a code, the entry is sent at once to the set-password
                // endpoint.
                if (TextUtils.isEmpty(intent.getStringExtra(PwdSetActivity_Security_Code))) {
                    newPwd = password
                    type = PwdSetActivity_Type_3
                    passReset()
                } else {
                    url = Urls.setPayPwd
                    setPayPwd(password, "", "")
                }
            }
            PwdSetActivity_Type_3 -> {//确定修改密码
                // On mismatch, both the stored entry and the step return to step 2, so the user
                // starts the new password again.
                if (newPwd == password) {
                    setPayPwd("", oldPwd, newPwd)
                } else {
                    Toast.makeText(mContext, "两次输入密码不一致", Toast.LENGTH_SHORT).show()
                    newPwd = ""
                    type = PwdSetActivity_Type_2
                    passReset()
                }
            }
        }
    }

    /**
     * Passing a non-empty payPwd sends a single hashed password, with the intent's code added when
     * one exists. An empty payPwd sends the hashed old and new pair instead.
     */
    private fun setPayPwd(payPwd: String, oldPayPwd: String, newPayPwd: String) {
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()
        if (!TextUtils.isEmpty(payPwd)) {
            if (TextUtils.isEmpty(intent.getStringExtra(PwdSetActivity_Security_Code))) {
                params["payPwd"] = SZWUtils.getMd5Pwd(payPwd)
            } else {
                params["payPwd"] = SZWUtils.getMd5Pwd(payPwd)
                params["code"] = intent.getStringExtra(PwdSetActivity_Security_Code)
            }
        } else {
            params["oldPayPwd"] = SZWUtils.getMd5Pwd(oldPayPwd)
            params["newPayPwd"] = SZWUtils.getMd5Pwd(newPayPwd)
        }

        OkGo.post<NetEntity<String>>(url)
                .tag(this)
                .params(params)
                .execute(object : OkDialogCallBack<NetEntity<String>>(this) {
                    override fun onSuccess(response: Response<NetEntity<String>>) {
                        when (type) {
                            PwdSetActivity_Type_1 -> {
                                // Verification only succeeds when the status is 200 and the data
                                // is the string "1". Otherwise the step stays at 1.
                                if (response.body().code == 200 && response.body().data == "1") {
                                    oldPwd = payPwd
                                    type = PwdSetActivity_Type_2
                                } else {
                                    Toast.makeText(mContext, "支付密码错误请重试", Toast.LENGTH_SHORT).show()
                                }
                                // Rerunning init reapplies passReset for the possibly updated
                                // `type` and clears the input for the next entry.
                                init()
                            }
                            PwdSetActivity_Type_2, PwdSetActivity_Type_3 -> {
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show()
                                // The server message is shown either way, but RESULT_OK is set
                                // only for status 200. The screen closes regardless.
                                if (response.body().code == 200) setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                    }

                    // Any request error ends the screen with RESULT_CANCELED after showing the
                    // exception message.
                    override fun onError(response: Response<NetEntity<String>>) {
                        super.onError(response)
                        Toast.makeText(this@PwdSetActivity, response.exception.message.toString(), Toast.LENGTH_SHORT).show()
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                })
    }

    companion object {
        /**
         * Intent extra key for the starting step.
         */
        val PwdSetActivity_Type = "PwdSetActivity_Type"
        val PwdSetActivity_Type_1 = "PwdSetActivity_Type_1"
        val PwdSetActivity_Type_2 = "PwdSetActivity_Type_2"
        val PwdSetActivity_Type_3 = "PwdSetActivity_Type_3"
        /**
         * Intent extra key for the security code; its presence switches step 2 to direct setting.
         */
        val PwdSetActivity_Security_Code = "PwdSetActivity_Security_Code"

    }
}
