/*
 * Edits one line of user information and hands the trimmed value back to the launching screen
 * through setResult. The launching intent supplies the title and the initial text. The confirm
 * handler refuses empty input by shaking the field and keeps the screen open.
 */
package com.dordanor.tanggeng.module.mine

import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.dordanor.tanggeng.R
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_userinfo_text.*

class UserInfoTextActivity : BaseActivity(), View.OnClickListener {

    override fun initToolbar() {
        // Reads this class's own Intent_ClassName key, which holds the same "ClassName" string as
        // SettingActivity's key.
        mTitle.text = intent.getStringExtra(Intent_ClassName)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }


    override fun init() {
        initView()
        initEvent()
    }

    private fun initView() {
        // Only this exact title switches the keyboard to digits, and the switch happens before
        // setText.
        if (intent.getStringExtra(Intent_ClassName) == "修改手机号")
            ed_text.inputType = InputType.TYPE_CLASS_NUMBER
        ed_text.setText(intent.getStringExtra(EditUserInfoActivity.Intent_Text))
        ed_text.setSelection(ed_text.text.length)//光标移到文本末尾
        // Shows the soft keyboard right away so the user can type without tapping the field.
        KeyboardUtils.showSoftInput(ed_text)
    }

    private fun initEvent() {
        bt_confirm.setOnClickListener(this)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_userinfo_text
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.bt_confirm -> {
                // Leading and trailing spaces are removed, so " abc " is returned as "abc".
                val text = ed_text.text.toString().trim()
                if (TextUtils.isEmpty(text)) {
                    ed_text.setShakeAnimation()
                    return
                }
                // Returns the text under EditUserInfoActivity.Intent_Text with RESULTCODE_TEXT,
                // then closes the screen.
                setResult(EditUserInfoActivity.RESULTCODE_TEXT, Intent().putExtra(EditUserInfoActivity.Intent_Text, text))
                finish()
            }
        }
    }

    companion object {
        var Intent_ClassName = "ClassName"
    }
}
