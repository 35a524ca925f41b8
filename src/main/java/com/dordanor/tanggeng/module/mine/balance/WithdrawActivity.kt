/*
 * Shows a withdrawal form: it fetches the minimum withdrawal amount and shows it beside the
 * available balance, which comes in as an Intent extra. It then checks the user's entries before
 * sending a withdrawal request. init() wires the confirm button and starts the minimum-amount
 * fetch. onClick() reads the five input fields into properties, validates them in order, and calls
 * DataCtrlClass.applyWithdraw only when every check passes.
 */
package com.dordanor.tanggeng.module.mine.balance

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.flyco.roundview.RoundTextView
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.view.ClearWriteEditText

class WithdrawActivity : BaseActivity(), View.OnClickListener {
    override fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar)!!
                .setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.mTitle).setText(getString(R.string.withdraw))
    }

    /**
     * The click listener is attached before the minimum is known, so a click can arrive while
     * withdraw is still 0.00.
     */
    override fun init() {
        initEvent()
        leastWithdraw()
    }

    private fun initEvent() {
        findViewById<RoundTextView>(R.id.bt_ok)!!.setOnClickListener(this)
    }

    /**
     * Minimum allowed withdrawal amount. It keeps 0.00 until leastWithdraw's callback replaces it,
     * so until then any parsable non-negative amount passes the minimum check.
     */
    var withdraw: Double = 0.00

    @SuppressLint("SetTextI18n")
    private fun leastWithdraw() {
        DataCtrlClass.leastWithdraw(mContext) {
            if (it != null) {
                withdraw = it.toDouble()
                val tvTotal = findViewById<TextView>(R.id.tvTotal)
                tvTotal.text = "当前可提现金额￥" + intent.getStringExtra(Intent_Total) + "元(最低提现金额" + withdraw + "元)"
                val s = "当前可提现金额" + intent.getStringExtra(Intent_Total) + "元(最低提现金额" + withdraw + "元)"

                val spannable = SpannableString(s)

                // The first seven characters are the fixed prefix, so the span starts at index 7
                // and ends one past the total's length to also colour the following character.
                // With a total of "100.00" (length 6), indices 7 to 14 cover "100.00元".
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.Red)),
                        7, intent.getStringExtra(Intent_Total).length + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)//开始和结束的位置表示第几个文字参与变色
                tvTotal.text = spannable
            }
        }
    }

    /**
     * These hold the trimmed field contents from the latest click and are passed straight to
     * applyWithdraw.
     */
    var currentWithdraw = ""
    var cardNum = ""
    var cardPerson = ""
    var cardPhone = ""
    var cardBank = ""
    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.bt_ok)) {
            currentWithdraw = findViewById<ClearWriteEditText>(R.id.ed_withdraw).getText().toString().trim()
            cardNum = findViewById<ClearWriteEditText>(R.id.ed_cardNum).getText().toString().trim()
            cardPerson = findViewById<ClearWriteEditText>(R.id.ed_cardPerson).getText().toString().trim()
            cardPhone = findViewById<ClearWriteEditText>(R.id.ed_phone).getText().toString().trim()
            cardBank = findViewById<ClearWriteEditText>(R.id.ed_cardBank).getText().toString().trim()
            if (currentWithdraw.toDoubleOrNull() == null || currentWithdraw.toDouble() < withdraw) {
                findViewById<ClearWriteEditText>(R.id.ed_withdraw).setShakeAnimation()
                Toast.makeText(mContext, "提现金额不正确!", Toast.LENGTH_SHORT).show()
                return
            }
            if (currentWithdraw.toDouble() < withdraw) {
                findViewById<ClearWriteEditText>(R.id.ed_withdraw).setShakeAnimation()
                Toast.makeText(mContext, "提现金额不的小于$withdraw", Toast.LENGTH_SHORT).show()
                return
            }
            // The checks run in field order and each returns early. Only the first empty field
            // shakes and shows a toast.
            if (cardNum.isEmpty()) {
                findViewById<ClearWriteEditText>(R.id.ed_cardNum).setShakeAnimation()
                Toast.makeText(mContext, "请输入银行卡号!", Toast.LENGTH_SHORT).show()
                return
            }
            if (cardPerson.isEmpty()) {
                findViewById<ClearWriteEditText>(R.id.ed_cardPerson).setShakeAnimation()
                Toast.makeText(mContext, "请输入持卡人姓名!", Toast.LENGTH_SHORT).show()
                return
            }
            if (cardPhone.isEmpty()) {
                findViewById<ClearWriteEditText>(R.id.ed_phone).setShakeAnimation()
                Toast.makeText(mContext, "请输入持卡人手机号!", Toast.LENGTH_SHORT).show()
                return
            }
            if (cardBank.isEmpty()) {
                findViewById<ClearWriteEditText>(R.id.ed_cardBank).setShakeAnimation()
                Toast.makeText(mContext, "请输入开户行名称!", Toast.LENGTH_SHORT).show()
                return
            }
            // This is reached only after every field has passed validation. The values are sent as
            // trimmed strings.
            DataCtrlClass.applyWithdraw(this, currentWithdraw, cardNum, cardPerson, cardPhone, cardBank) {
            }
        }
    }

    companion object {
        /**
         * Extra key under which the caller must put the available balance as a String.
         * leastWithdraw reads it with getStringExtra.
         */
        var Intent_Total = "Intent_Total"
    }

    override fun setInflateId(): Int {
        return R.layout.activity_withdraw
    }
}
