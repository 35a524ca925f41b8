/*
 * Collects a name, an 18-digit ID number, a gender and a birth date, checks them in order, and
 * sends them with the intent's "userId" extra through DataCtrlClass.inputInfo. The screen finishes
 * once the callback gets a non-null result. The gender and date pickers are built in init and
 * write their choices into the gender and date fields. Both fields start empty, and inputInfo
 * reads an empty one as a missing selection. LoginActivity.loginSuccess starts this screen when
 * the logged-in user's needInput is not "1".
 */
package com.dordanor.tanggeng.module.login

import android.content.Context
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TimeUtils
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GenderBean
import com.dordanor.tanggeng.utils.SZWUtils
import com.flyco.roundview.RoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.view.ClearWriteEditText
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 完善信息界面
 */

class ImproveInfoActivity : BaseActivity(), View.OnClickListener,
    OptionsPickerView.OnOptionsSelectListener, TimePickerView.OnTimeSelectListener {
    override fun initToolbar() {
        findViewById<TextView>(R.id.mTitle).text =  ("完善信息")
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun init() {
        // The pickers are built before any click listener is attached, since the lateinit
        // pvOptions and datePickerView would throw if a click reached show() first.
        initGender()
        initDatePicker()
        findViewById<TextView>(R.id.tv_gender).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_date).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(this)
    }

    /**
     * On each finger-down, if SZWUtils.isShouldHideKeyboard accepts the focused view and touch,
     * the keyboard is hidden and focus moves to refreshLayout (made focusable first) so the edit
     * field drops its focus too; the event always goes on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            var v: View? = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                var imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).isFocusable = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).isFocusableInTouchMode =
                    true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * onOptionsSelect indexes this list with the chosen wheel position, so it must stay the same
     * list that was handed to setPicker.
     */
    private lateinit var genderList: ArrayList<GenderBean>
    private lateinit var pvOptions: OptionsPickerView<GenderBean>
    private lateinit var datePickerView: TimePickerView

    private fun initGender() {
        genderList = SZWUtils.getGenderData()
        pvOptions = OptionsPickerView(this)
        pvOptions.setPicker(genderList)
        pvOptions.setCyclic(false)
        pvOptions.setOnoptionsSelectListener(this)
    }

    private fun initDatePicker() {
        datePickerView = TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY)
        datePickerView.setCyclic(false)
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // With the current year Y, the wheel spans Y − 100 through Y and opens on today.
        datePickerView.setRange(year - 100, year)
        datePickerView.setTime(Date())
        datePickerView.setOnTimeSelectListener(this)
    }
    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int) {
        // The bean's value is what the user sees, while its key is what gets sent.
        findViewById<TextView>(R.id.tv_gender).text = genderList[options1].value
        gender = genderList[options1].key
    }
    /**
     * Stays empty until a date is confirmed in the picker.
     */
    private var date = ""
    override fun onTimeSelect(date: Date?) {
        // Locale.US keeps ASCII digits, giving a zero-padded year, month and day joined by
        // hyphens.
        this.date = TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.US))
        findViewById<TextView>(R.id.tv_date).text = this.date
    }

    private var gender = ""
    private fun inputInfo() {
        var name = findViewById<ClearWriteEditText>(R.id.ed_name).text.toString()
        // A name of only spaces shakes the field with no toast and stops here; each later check
        // runs only after the earlier ones pass.
        if (TextUtils.isEmpty(name.trim())) {
            findViewById<ClearWriteEditText>(R.id.ed_name).setShakeAnimation()
            return
        }
        var idNumber = findViewById<ClearWriteEditText>(R.id.ed_IDNumber).text.toString()
        if (TextUtils.isEmpty(idNumber.trim())) {
            findViewById<ClearWriteEditText>(R.id.ed_IDNumber).setShakeAnimation()
            return
        }
        // The format check runs on the untrimmed text, so an ID with surrounding spaces can pass
        // the blank test and still fail here.
        if (!RegexUtils.isIDCard18(findViewById<ClearWriteEditText>(R.id.ed_IDNumber).text.toString())) {
            findViewById<ClearWriteEditText>(R.id.ed_IDNumber).setShakeAnimation()
            Toast.makeText(this, "身份证号码格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        if (gender.isEmpty()) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show()
            return
        }
        if (this.date.isEmpty()) {
            Toast.makeText(this, "请选择出生日期", Toast.LENGTH_SHORT).show()
            return
        }
        // Name and ID are reread from the fields untrimmed; a null callback result leaves the
        // screen open for another try.
        DataCtrlClass.inputInfo(this,intent.getStringExtra("userId"), findViewById<ClearWriteEditText>(R.id.ed_name).text.toString(), gender, this.date, findViewById<ClearWriteEditText>(R.id.ed_IDNumber).text.toString()) {
            if (it != null) {
                finish()
            }
        }
    }

    override fun onClick(p0: View?) {
        // Branches by identity against freshly looked-up views; a click from any other view does
        // nothing.
        when (p0) {
            findViewById<TextView>(R.id.tv_gender) -> {
                pvOptions.show()
            }
            findViewById<TextView>(R.id.tv_date) -> {
                datePickerView.show()
            }
            findViewById<RoundTextView>(R.id.bt_confirm) -> {
                inputInfo()
            }
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_improveinfo
    }
}
