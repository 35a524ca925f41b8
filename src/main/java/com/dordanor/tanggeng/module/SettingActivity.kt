/*
 * This settings screen opens the login and pay password screens, the help and about web pages, and
 * logs out. The pay-password buttons are driven by a server check in checkHavePayPwd, which runs
 * from init and again on every onResume. Its "1" result means a pay password exists, "0" means it
 * does not, and any other value disables the set button. Logging out clears the saved account and
 * the in-memory user, closes the screen and hands over to SZWUtils.checkLogin.
 */
package com.dordanor.tanggeng.module

import android.content.Intent
import android.view.View

import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.mine.ReAccountPwdActivity
import com.dordanor.tanggeng.module.pay.PwdGetCodeActivity
import com.dordanor.tanggeng.module.pay.PwdSetActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.widget.MyWebActivity
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity:BaseActivity(),View.OnClickListener{

    override fun setInflateId(): Int =R.layout.activity_setting

    override fun initToolbar() {
        // The toolbar's navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mTitle.text = "设置"
    }

    override fun init() {
        bt_login_pwd.setOnClickListener(this)
        bt_pay_set_pwd.setOnClickListener(this)
        bt_pay_change_pwd.setOnClickListener(this)
        bt_help.setOnClickListener(this)
        bt_about_us.setOnClickListener(this)
        bt_finish_login.setOnClickListener(this)



        // The same check runs again in onResume.
        checkHavePayPwd()
    }

    override fun onClick(v: View) {

        when (v) {

            bt_login_pwd -> {
                startActivity(Intent(mContext, ReAccountPwdActivity::class.java))

            }
            bt_pay_set_pwd -> {
                // The same button serves both the forget and set labels. It is disabled when the
                // check returns a value other than "1" or "0".
                startActivity(Intent(mContext, PwdGetCodeActivity::class.java))
            }
            bt_pay_change_pwd -> {
                // Passing PwdSetActivity_Type_1 selects the change-password mode of
                // PwdSetActivity. The button is only visible when the check returned "1".
                startActivity(Intent(this, PwdSetActivity::class.java).putExtra(PwdSetActivity.PwdSetActivity_Type, PwdSetActivity.PwdSetActivity_Type_1))

            }
            bt_help -> {
                startActivity(Intent(mContext, MyWebActivity::class.java).putExtra(MyWebActivity.Intent_Title, getString(R.string.help)).putExtra(MyWebActivity.Intent_Url, Urls.helpList))

            }
            bt_about_us -> {
                startActivity(Intent(mContext, MyWebActivity::class.java).putExtra(MyWebActivity.Intent_Title, getString(R.string.AboutUS)).putExtra(MyWebActivity.Intent_Url, Urls.aboutUS))

            }
            bt_finish_login -> {
                // The stored account is overwritten with empty values and the cached user is
                // dropped, so later login checks see no session.
                PreferencesService.saveAccount(mContext, "", "")
                MyApplication.user = null

                // This screen closes before the login check runs, so it is not left on the back
                // stack behind whatever the check opens.
                finish()
                SZWUtils.checkLogin(this)

            }

        }
    }


    // The callback result string decides the label of the set button, whether the change button is
    // shown, and whether the set button can be tapped.
    private fun checkHavePayPwd() {


        DataCtrlClass.checkHavePayPwd(this) {
            when (it) {
                "1" -> {
                    bt_pay_set_pwd.text = getString(R.string.account_pwd_forget)
                    bt_pay_change_pwd.visibility = View.VISIBLE
                    bt_pay_set_pwd.isClickable = true

                }
                "0" -> {
                    bt_pay_set_pwd.text = getString(R.string.account_pwd_set)

                    bt_pay_change_pwd.visibility = View.GONE
                    bt_pay_set_pwd.isClickable = true

                }
                else -> {
                    bt_pay_set_pwd.text = getString(R.string.account_pwd_null)

                    bt_pay_change_pwd.visibility = View.GONE
                    bt_pay_set_pwd.isClickable=false
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Re-checking on resume updates the buttons after the user returns from setting or
        // changing a pay password.
        checkHavePayPwd()
    }


}
