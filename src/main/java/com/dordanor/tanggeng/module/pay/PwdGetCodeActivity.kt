/*
 * Verifies the logged-in user's phone by SMS code before a payment password is set. init reads the
 * stored account phone, shows it masked, and resumes any countdown whose start time was saved in
 * preferences under downKey. Requesting a code starts a 120-second CountDownTimer that locks the
 * get_code button and stores the start time; resetTimer unlocks it and writes 0 back. Submitting
 * posts phone, code and uid, and a 200 reply with data "1" opens PwdSetActivity, whose RESULT_OK
 * closes this screen.
 */
package com.dordanor.tanggeng.module.pay

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.flyco.roundview.RoundTextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import com.szw.framelibrary.utils.StringUtil
import com.szw.framelibrary.utils.net.NetEntity
import com.szw.framelibrary.view.ClearWriteEditText

class PwdGetCodeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Countdown length in milliseconds (120 s); both a fresh start and a resumed remainder are
     * derived from it.
     */
    private val time = 120000L

    private lateinit var countDownTimer: CountDownTimer

    /**
     * Preferences key for the countdown start time, shared by init, getSecurityCode and
     * resetTimer.
     */
    private val downKey = "R"

    override fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setContentInsetsAbsolute(0, 0)
        findViewById<TextView>(R.id.mTitle).textSize = 16f
        findViewById<TextView>(R.id.mTitle).text = "验证手机"
    }

    /**
     * Unmasked account phone; the field only shows a masked form, so requests and the isPhone
     * checks use this value.
     */
    private var phoneNum = ""

    override fun init() {
        super.init()
        phoneNum = PreferencesService.getAccountKey(this) ?: ""
        findViewById<EditText>(R.id.ed_phone).setText(SZWUtils.hideMidPhone(phoneNum))

        val curTime = System.currentTimeMillis()
        // Elapsed is now minus the stored start. A cleared value of 0 makes elapsed equal curTime,
        // outside 1..curTime-1, so nothing resumes. Example: started 30000 ms ago gives 90000 ms
        // left. Past 120000 ms the duration is not positive, so the timer finishes at once and
        // resetTimer stores 0.
        if (curTime - PreferencesService.getDownTimer(this, downKey) in 1..(curTime - 1)) {
            downTimer(time - (curTime - PreferencesService.getDownTimer(this, downKey)))//开启倒计时
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        findViewById<RoundTextView>(R.id.get_code).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.bt_next).setOnClickListener(this)
    }

    override fun setInflateId(): Int {
        return R.layout.pwd_activity_get_code
    }

    private fun downTimer(time: Long) {
        // Replaces the countDownTimer reference that resetTimer and onDestroy cancel; it ticks
        // once per second.
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resetTimer(false, millisUntilFinished)
            }

            override fun onFinish() {
                resetTimer(true, Long.MIN_VALUE)
            }
        }
        countDownTimer.start()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_login -> {
                finish()
            }
            R.id.get_code -> {
                getSecurityCode()
            }
            R.id.bt_next -> {
                check()
            }
        }
    }

    /**
     * finish=true restores label, clickability and primary colours and stores 0 so init won't
     * resume; millisUntilFinished is then unused. Otherwise the button is greyed and shows whole
     * seconds left, e.g. 45900 ms shows 45.
     */
    private fun resetTimer(finish: Boolean, millisUntilFinished: Long) {
        if (finish) {
            // Stops a still-running timer when called from the failed-request path rather than
            // from onFinish.
            countDownTimer.cancel()
            findViewById<RoundTextView>(R.id.get_code).text = getString(R.string.login_hint_get_code)
            findViewById<RoundTextView>(R.id.get_code).isClickable = true
            findViewById<RoundTextView>(R.id.get_code).setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            findViewById<RoundTextView>(R.id.get_code).delegate.setStrokeColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            PreferencesService.setDownTimer(mContext, downKey, 0L)
        } else {
            findViewById<RoundTextView>(R.id.get_code).isClickable = false
            findViewById<RoundTextView>(R.id.get_code).setTextColor(ContextCompat.getColor(mContext, R.color.MaterialGrey400))
            findViewById<RoundTextView>(R.id.get_code).delegate.setStrokeColor(ContextCompat.getColor(mContext, R.color.MaterialGrey400))
            findViewById<RoundTextView>(R.id.get_code).text = String.format(getString(R.string.login_hint_get_reGetCode), millisUntilFinished / 1000)
        }
    }

    private fun check() {
        // This local shadows the field and is only checked for emptiness; the format check uses
        // the stored number.
        val phoneNum = findViewById<EditText>(R.id.ed_phone).text.toString().trim()
        if (TextUtils.isEmpty(phoneNum)) {
            return
        }
        if (!StringUtil.isPhone(this.phoneNum)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        val verifyCode = findViewById<ClearWriteEditText>(R.id.ed_code).text.toString().trim()
        if (TextUtils.isEmpty(verifyCode)) {
            findViewById<ClearWriteEditText>(R.id.ed_code).setShakeAnimation()
            return
        }

        checkCode()
    }

    private fun checkCode() {
        val params = HashMap<String, String>()
        params["phone"] = phoneNum
        params["code"] = findViewById<ClearWriteEditText>(R.id.ed_code).text.toString().trim()
        params["uid"] = MyApplication.getLoginUserId()

        // The tag ties the request to this activity; a reply whose code isn't 200 does nothing
        // here.
        OkGo.post<NetEntity<String>>(Urls.payPwdCodeVerify).tag(this).params(params)
                .execute(object : OkDialogCallBack<NetEntity<String>>(this) {
                    override fun onSuccess(response: Response<NetEntity<String>>) {
                        if (response.body().code == 200) {
                            // Only "1" counts as accepted; any other data shows the server's
                            // message.
                            if (response.body().data == "1") {
                                val intent = Intent(mContext, PwdSetActivity::class.java)
                                // Passes type 2 and the verified code so the next screen can use
                                // it; the result arrives in onActivityResult.
                                intent.putExtra(PwdSetActivity.Companion.PwdSetActivity_Type, PwdSetActivity.Companion.PwdSetActivity_Type_2)
                                intent.putExtra(PwdSetActivity.Companion.PwdSetActivity_Security_Code, findViewById<ClearWriteEditText>(R.id.ed_code).text.toString().trim())
                                startActivityForResult(intent, 100)
                            } else {
                                Toast.makeText(this@PwdGetCodeActivity, response.body().message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
    }

    /**
     * 获取验证码
     */
    private fun getSecurityCode() {

        val phoneNum = findViewById<EditText>(R.id.ed_phone).text.toString().trim()
        if (TextUtils.isEmpty(phoneNum)) {
            return
        }
        if (!StringUtil.isPhone(this.phoneNum)) {
            return
        }
        // The button is locked and the start time stored before the request goes out; a null
        // callback result unlocks it and clears the stored time.
        downTimer(time)//开启倒计时
        PreferencesService.setDownTimer(this, downKey, System.currentTimeMillis())
        // A non-null result is written into the code field.
        DataCtrlClass.getSecurityCode(this, this.phoneNum, "3") { s: String? ->
            if (s != null) {
                findViewById<ClearWriteEditText>(R.id.ed_code).setText(s)
            } else {
                resetTimer(true, Long.MIN_VALUE)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks after destroy; the stored start stays, so reopening resumes the countdown.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
    }

    /**
     * Any request code with RESULT_OK closes this screen too, ending the flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
