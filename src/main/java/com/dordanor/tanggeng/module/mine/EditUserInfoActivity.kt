/*
 * Shows the current user's profile (avatar, name, phone, gender, birthday, ID number) and lets the
 * user edit each field. init loads the profile, sets up the shared ImagePicker, wires the row
 * clicks and builds the gender and date pickers. Every edit, whether it comes from a picker
 * callback or from a result returned by the image grid or the text editor activity, goes through
 * editInfo. editInfo sends one key/value pair and then reloads the whole profile to refresh the
 * views. The type field remembers which text row opened UserInfoTextActivity, so onActivityResult
 * knows which key to send.
 */
package com.dordanor.tanggeng.module.mine

import android.content.Intent
import android.util.TypedValue
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GenderBean
import com.dordanor.tanggeng.utils.SZWUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.imageloder.GlideImageLoader
import kotlinx.android.synthetic.main.activity_edit_userinfo.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Description: 编辑个人信息
 */
class EditUserInfoActivity : BaseActivity(), View.OnClickListener, OptionsPickerView.OnOptionsSelectListener, TimePickerView.OnTimeSelectListener {

    /**
     * Intent_Text is the extra key used both to pass the current text to the editor and to read
     * the edited text back. RESULTCODE_TEXT serves as the request code and as the result code
     * checked on return.
     */
    companion object {
        var Intent_Text = "text"
        var RESULTCODE_TEXT = 100
    }

    /**
     * 0 means no pending text edit, 1 means name and 2 means ID number. It is set just before the
     * text editor is launched and read in onActivityResult.
     */
    var type = 0
    /**
     * This has the same value as RESULTCODE_TEXT (100), so onActivityResult tells results apart by
     * resultCode, never by requestCode.
     */
    val REQUEST_CODE_SELECT = 100
    private lateinit var pvOptions: OptionsPickerView<GenderBean>
    private lateinit var genderList: ArrayList<GenderBean>
    private lateinit var datePickerView: TimePickerView
    private var gender = ""
    private var date = ""

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
        mTitle.text = getString(R.string.userinfo)
    }

    override fun setInflateId(): Int = R.layout.activity_edit_userinfo

    /**
     * getUserInfo only starts an asynchronous load, so the views may still be empty while the
     * remaining setup runs.
     */
    override fun init() {
        getUserInfo()
        initCamera()
        initEvent()
        initGender()
        initDatePicker()
    }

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
        datePickerView.setOnTimeSelectListener(this)
    }

    /**
     * Only options1 matters because the picker has a single column. The GenderBean key is sent to
     * the server, not the displayed text.
     */
    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int) {
        gender = genderList[options1].key
        editInfo("gender", gender)
    }

    /**
     * Editing the birthday refreshes it from the server reply, not from this locally formatted
     * string.
     */
    override fun onTimeSelect(date: Date?) {
        // One fixed format, e.g. "1990-05-20", whatever the device locale.
        this.date = TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.US))
        editInfo("birthday", this.date)
    }

    private fun initCamera() {
        //---------选择图片
        val width = ScreenUtils.getScreenWidth() * 0.2
        val params = img_head.layoutParams
        params.height = width.toInt()
        params.width = width.toInt()
        img_head.layoutParams = params
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.setShowCamera(true)  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.imageLoader = GlideImageLoader()//设置图片加载器
        imagePicker.isMultiMode = false      //多选
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        // 300 dp is converted to pixels and used for both the crop box and the saved image, e.g.
        // at density 3 it becomes a 900×900 px square.
        val mWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, getResources().getDisplayMetrics()).toInt()
        imagePicker.focusWidth = mWidth   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = mWidth  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = mWidth//保存文件的宽度。单位像素
        imagePicker.outPutY = mWidth//保存文件的高度。单位像素
    }

    /**
     * The views are only filled when the callback delivers a non-null profile; otherwise they keep
     * their previous contents.
     */
    private fun getUserInfo() {
        DataCtrlClass.getUserInfo(mContext, {
            if (it != null) {
                img_head.setImageURI(it.header)
                tvName.text = it.name
                tvPhone.text = SZWUtils.hideMidPhone(it.phone)
                tvGender.text = it.getSex()

                tvBirthday.text = it.birthday
                tvIdcardNum.text = it.idcardNum
            }
        })
    }

    /**
     * No view is updated here; the success callback reloads the full profile so every field shows
     * what the server now holds.
     */
    private fun editInfo(key: String, value: String) {
        DataCtrlClass.editPersonInfo(this,key, value, {
            getUserInfo()
        })
    }


    private fun initEvent() {
        llHeadImg.setOnClickListener(this)
        rlName.setOnClickListener(this)
        rlGender.setOnClickListener(this)
        rlBirthday.setOnClickListener(this)
        rlIdcardNum.setOnClickListener(this)
    }

    /**
     * Matches by view identity against the synthetic row views registered in initEvent.
     */
    override fun onClick(v: View) {
        when (v) {
            llHeadImg -> {//拍照
                startActivityForResult(Intent(this, ImageGridActivity::class.java), REQUEST_CODE_SELECT)
            }
            rlName -> {
                type = 1
                startActivityForResult(Intent(mContext, UserInfoTextActivity::class.java)
                        .putExtra(UserInfoTextActivity.Intent_ClassName, "修改真实姓名")
                        .putExtra(Intent_Text, tvName.text.toString().trim()), RESULTCODE_TEXT)
            }
            rlGender -> {//性别选择
                pvOptions.show()
            }
            rlBirthday -> {//生日选择
                datePickerView.show()
            }
            rlIdcardNum -> {//身份证
                type = 2
                startActivityForResult(Intent(mContext, UserInfoTextActivity::class.java)
                        .putExtra(UserInfoTextActivity.Intent_ClassName, "修改身份证证号")
                        .putExtra(Intent_Text, tvIdcardNum.text.toString().trim()), RESULTCODE_TEXT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //返回图片
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            try {
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<*>
                val headImg = (images[0] as ImageItem).path
                editInfo("header", headImg)
            } catch (e: Exception) {
                // On any failure, such as an empty list or an unexpected extra type, the result is
                // dropped and the pending text-edit marker is cleared.
                type = 0
            }
        } else {
            try {
                //获取哪一个输入框的文本
                if (resultCode == RESULTCODE_TEXT && data != null) {
                    // The key sent depends on which row launched the editor; any other value of
                    // type ignores the returned text.
                    when (type) {
                        1 -> {
                            val text = data.getStringExtra(Intent_Text)
                            editInfo("name", text)
                        }
                        2 -> {
                            val text = data.getStringExtra(Intent_Text)
                            editInfo("idcardNum", text)
                        }
                    }
                }
            } catch (e: Exception) {
                type = 0
            }
        }
    }
}
