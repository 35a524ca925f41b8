/*
 * Lets the user change their login password. On confirm, the fields are checked in order, and the
 * first problem shakes that field or shows a toast. Only when every check passes are the old and
 * new passwords sent to DataCtrlClass.changeAccountPwd.
 */
package com.dordanor.tanggeng.module.mine

import android.widget.Toast
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_reset_pwd.*

class ReAccountPwdActivity : BaseActivity() {

    override fun setInflateId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mTitle.text = getString(R.string.account_pwd_change_login)
    }

    override fun init() {
        bt_confirm.setOnClickListener {
            // Checking stops at the first failure, so if both old and new fields are empty, only
            // the old field shakes.
            if (et_old_pwd.text.toString().isEmpty()) {
                et_old_pwd.setShakeAnimation()
            } else if (et_new_pwd.text.toString().isEmpty()) {
                et_new_pwd.setShakeAnimation()
            } else if (et_new_pwd.text.toString().length < 6) {
                et_new_pwd.setShakeAnimation()
                Toast.makeText(this, "密码不能小于六位数!", Toast.LENGTH_SHORT).show()
            } else if (et_new_pwd_again.text.toString().isEmpty()) {
                et_new_pwd_again.setShakeAnimation()
            } else if (et_new_pwd.text.toString() != et_new_pwd_again.text.toString()) {
                Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show()
            } else {
                DataCtrlClass.changeAccountPwd(
                    this, et_old_pwd.text.toString(),
                    et_new_pwd.text.toString()
                ) {
                    // On a null result the screen stays open so the user can try again.
                    it?.let { finish() }
                }
            }
        }
    }
}
