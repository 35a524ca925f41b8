/*
 * Holds stateless helpers shared across screens: salted MD5 hashing, phone masking, login gating,
 * dp-based view offsets, refresh-header visibility, asset reading, styled labels, sales-count
 * formatting and mapping an AbsMark to a launch Intent. Both checkLogin overloads start either the
 * login screen or the requested target under the same request code, 200, so one onActivityResult
 * branch in the caller can handle both. The margin and padding helpers come in add/subtract pairs
 * that undo each other when called with the same size. The salt in MyApplication feeds both the
 * password hash and the check-in URL's requestCheck value.
 */
package com.dordanor.tanggeng.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SizeUtils
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.AbsMark
import com.dordanor.tanggeng.bean.GenderBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.goods.GoodsClassifyListActivity
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.dordanor.tanggeng.module.goods.GoodsShopActivity
import com.dordanor.tanggeng.module.login.LoginActivity
import com.dordanor.tanggeng.module.mine.balance.RechargeActivity
import com.dordanor.tanggeng.widget.MyWebActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.szw.framelibrary.app.MyApplication

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object SZWUtils {

    /**
     * The salt goes after the first character, so "abc" hashes "a" + salt + "bc". The result is
     * the lowercase MD5 hex. Empty input returns an empty string rather than a hash.
     */
    fun getMd5Pwd(passstr: String): String {
        return if (passstr.isNotEmpty()) {
            val str = passstr[0].toString() + MyApplication.salt + passstr.substring(1)
            EncryptUtils.encryptMD5ToString(str).toLowerCase()
        } else {
            ""
        }
    }

    //中间四位*
    fun hideMidPhone(phoneNum: String): String {
        if (TextUtils.isEmpty(phoneNum)) return "暂无电话"
        // Only 11-character input is masked: "13812345678" becomes "138****5678". Other lengths
        // come back unchanged, and empty input yields the fixed placeholder text above.
        return if (phoneNum.length == 11) {
            phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length - 4, phoneNum.length)
        } else {
            phoneNum
        }
    }

    //ActivityResultRequestCode 200
    fun checkLogin(fragment: Fragment, intent: Intent = Intent(), clazzName: String = ""): Boolean {
        // When no user is logged in, the login screen starts instead of the target. It carries the
        // target intent's extras and, if given, the class name under "Intent_ClassName". The
        // method returns false so the caller knows the target was not opened.
        if (!MyApplication.checkUserLogin()) {
            val loginIntent = Intent(fragment.context, LoginActivity::class.java)
            if (clazzName.isNotEmpty()) loginIntent.putExtra("Intent_ClassName", clazzName)
            loginIntent.putExtras(intent)
            fragment.startActivityForResult(loginIntent, 200)
            fragment.activity?.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
            return false
        } else {
            // When logged in, the target intent itself is started under the same request code 200,
            // and the method returns true.
            try {
                fragment.startActivityForResult(intent, 200);
            } catch (e: Exception) {

            }
            return true
        }
    }

    //ActivityResultRequestCode 200
    fun checkLogin(mContext: Activity, intent: Intent = Intent(), clazzName: String = ""): Boolean {
        // Same flow as the Fragment overload, except the Activity launches directly and applies
        // the slide-in transition itself.
        if (!MyApplication.checkUserLogin()) {
            val loginIntent = Intent(mContext, LoginActivity::class.java)
            if (clazzName.isNotEmpty()) loginIntent.putExtra("Intent_ClassName", clazzName)
            loginIntent.putExtras(intent)
            mContext.startActivityForResult(loginIntent, 200)
            mContext.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
            return false
        } else {
            try {
                mContext.startActivityForResult(intent, 200);
            } catch (e: Exception) {

            }
            return true
        }
    }

    /**
     * Compares the event's x/y with the EditText's bounds, which are taken in window coordinates.
     * True means the touch fell outside them. For a field at left 100 with width 200, x = 350
     * gives true and x = 150 gives false. The comparisons are strict, so a touch exactly on an
     * edge counts as outside. A null or non-EditText view always gives false.
     */
    fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // 保留点击EditText的事件
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * Adds size dp to the top margin, but only when the params support margins. The params are
     * then assigned back so the view lays out again.
     */
    fun setMargin(view: View,size:Float){
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = layoutParams.topMargin + SizeUtils.dp2px(size)
        }
        view.layoutParams = layoutParams
    }

    /**
     * Adds size dp of top padding. A fixed positive height grows by the same amount so the content
     * area keeps its size. MATCH_PARENT and WRAP_CONTENT are negative constants, so those heights,
     * and a zero height, are left alone.
     */
    fun setPaddingSmart(view: View,size:Float){
        val layoutParams = view.layoutParams
        if (layoutParams != null){
            if (layoutParams.height > 0){
                layoutParams.height = layoutParams.height + SizeUtils.dp2px(size)
            }
        }
        view.setPadding(
            view.paddingLeft, view.paddingTop + SizeUtils.dp2px(size),
            view.paddingRight, view.paddingBottom
        )
    }

    /**
     * Inverse of setMargin: subtracts the same dp amount from the top margin of margin-capable
     * params.
     */
    fun minusMargin(view: View,size: Float){
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = layoutParams.topMargin - SizeUtils.dp2px(size)
        }
        view.layoutParams = layoutParams
    }

    /**
     * Inverse of setPaddingSmart: removes size dp from the top padding and from any positive fixed
     * height.
     */
    fun minusPaddingSmart(view: View,size: Float){
        val layoutParams = view.layoutParams
        if (layoutParams != null){
            if (layoutParams.height > 0){
                layoutParams.height = layoutParams.height - SizeUtils.dp2px(size)
            }
        }
        view.setPadding(
            view.paddingLeft, view.paddingTop - SizeUtils.dp2px(size),
            view.paddingRight, view.paddingBottom
        )
    }

    /**
     * When b is true the view gets the grey triangle as its right-hand drawable and grey text.
     * When b is false it gets the green triangle and the primary colour.
     */
    fun setGreyOrGreen(context: Context, view: RadioButton, b: Boolean) {
        if (b) {
            view.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.selector_service_list_triangle_grey),
                    null
            )
            view.setTextColor(ContextCompat.getColor(context, R.color.MaterialGrey600))
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.selector_service_list_triangle_green),
                    null
            )
            view.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
    }

    //下拉偏移为0时隐藏header,否则显示
    fun setRefreshAndHeaderCtrl(
            listener: OnRefreshListener,
            header: View,
            refreshLayout: SmartRefreshLayout
    ) {
        // While pulling, visibility follows the offset in both directions. While releasing, the
        // header is only hidden once the offset is back at 0 and is never re-shown there.
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderPulling(headerView: RefreshHeader?, percent: Float, offset: Int, bottomHeight: Int, extendHeight: Int) {
                if (offset == 0) {
                    header.visibility = View.GONE
                } else {
                    header.visibility = View.VISIBLE
                }
            }

            override fun onHeaderReleasing(headerView: RefreshHeader?, percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {
                if (offset == 0) {
                    header.visibility = View.GONE
                }
            }
        })
        // The caller's listener receives only the refresh event, and the pulling and releasing
        // callbacks stay with the visibility logic above.
        refreshLayout.setOnRefreshListener(listener)
    }

    /**
     * Reads an asset file line by line and joins the lines with no separator, so line breaks are
     * dropped. On an IOException the trace is printed and whatever was read so far is returned,
     * which may be an empty string.
     */
    fun getJson(context: Context?, fileName: String): String {

        val stringBuilder = StringBuilder()
        try {
            // use closes the reader, and with it the asset stream, even when reading throws.
            BufferedReader(
                    InputStreamReader(context?.assets?.open(fileName))).use { reader ->

            var line: String? = null
            while (true) {
                line = reader.readLine()
                if (line == null) break
                stringBuilder.append(line)
            }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return stringBuilder.toString()
    }


    fun titleTipUtils(
            context: Context,
            textView: TextView,
            tip: String,
            result: String,
            tipTextSize: Float,
            resultTextSize: Int,
            radius: Int
    ) {
        // The text is tip + " " + result. With tip "VIP" and result "Gold" this gives "VIP Gold",
        // where indices 0..3 hold the tip and 3..8 hold the space plus the result.
        val realInfo = SpannableStringBuilder(tip + " " + result)
        // The tip range alone gets the RadiusBackgroundSpan, built from the orange and white
        // colours, the radius and the result size converted to pixels.
        realInfo.setSpan(
                RadiusBackgroundSpan(
                        context.resources.getColor(R.color.MaterialOrange700),
                        context.resources.getColor(R.color.White),
                        radius,
                        SizeUtils.sp2px(resultTextSize.toFloat())
                ),
                0,
                tip.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The tip text size applies to [0, tip.length) and the result size to everything from
        // tip.length on, including the separating space.
        realInfo.setSpan(
                AbsoluteSizeSpan(SizeUtils.sp2px(tipTextSize)),
                0,
                tip.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        realInfo.setSpan(
                AbsoluteSizeSpan(SizeUtils.sp2px(resultTextSize.toFloat())),
                tip.length,
                realInfo.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        val spannable = SpannableStringBuilder()
        spannable.append(realInfo)
        textView.text = spannable
    }

    /**
     * 大于等于10000 显示xx万x千
     */
    fun getOverTenThousand(mContext: Context, count: String): String {
        var saleString = ""
        if (count.isNotEmpty()) {
            // Parsing to Int and back strips leading zeros, so the length is measured on the
            // normalized digits. Non-numeric text, or text outside the Int range, throws
            // NumberFormatException.
            val saleInt = count.toInt()
            val saleIntEd = saleInt.toString()
            val length = saleIntEd.length
            // Five or more digits split into the part above the last four digits and the single
            // digit after it. "123456" passes "12" and "3" to the format string. Shorter counts
            // return the original string unchanged, and empty input returns empty.
            saleString = if (length >= 5) {
                String.format(
                        mContext.getString(R.string.goods_detail_overTenThousand),
                        saleIntEd.substring(0, length - 4),
                        saleIntEd.substring(length - 4, length - 3)
                )
            } else {
                count
            }
        }
        return saleString
    }

    /**
     * A new list is built on every call, with code "1" first and code "0" second, each paired with
     * its display label.
     */
    fun getGenderData(): ArrayList<GenderBean> {
        val dataList = ArrayList<GenderBean>()
        dataList.add(GenderBean("1", "男"))
        dataList.add(GenderBean("0", "女"))
        return dataList
    }

    /**
     * Each recognised markType from "0" to "6" gets its own target. "0", "5" and "6" open
     * MyWebActivity. "1", "2" and "3" open the shop, goods detail and classify list, keyed by
     * markId. "4" opens recharge. Any other type leaves the intent null, so callers have to check
     * before starting it.
     */
    fun <T : AbsMark> getIntent(context: Context?, item: T): Intent? {
        var intent: Intent? = null
        when (item.markType) {
            "0" -> {
                intent = Intent()
                intent.setClass(context, MyWebActivity::class.java)
                intent.putExtra(MyWebActivity.Intent_Url, item.adUri)
            }
            "1" -> {
                intent = Intent()
                intent.setClass(context, GoodsShopActivity::class.java)
                intent.putExtra("GoodsShop_Intent_ShopId", item.markId)
            }
            "2" -> {
                intent = Intent()
                intent.setClass(context, GoodsDetailActivity::class.java)
                intent.putExtra("GoodsDetail_Intent_GoodsId", item.markId)
            }
            "3" -> {
                intent = Intent()
                intent.setClass(context, GoodsClassifyListActivity::class.java)
                intent.putExtra("GoodsClassify_Intent_Id", item.markId)
                // The classify list is always opened with type "0" from this path.
                intent.putExtra("type","0")
            }
            "4" -> {
                intent = Intent()
                intent.setClass(context, RechargeActivity::class.java)
            }
            "5" -> {
                intent = Intent()
                intent.setClass(context, MyWebActivity::class.java)
                intent.putExtra(MyWebActivity.Intent_Title, "签到")
                // The check-in URL adds userId and requestCheck, which is the lowercase MD5 of the
                // user id followed by the salt. The text is concatenated straight after Urls.sign,
                // so that prefix has to supply the '?' or '&' before "userId=".
                intent.putExtra(
                        MyWebActivity.Intent_Url,
                        Urls.sign + "userId=" + MyApplication.getLoginUserId() + "&requestCheck=" +
                                EncryptUtils.encryptMD5ToString(MyApplication.getLoginUserId() + MyApplication.salt).toLowerCase()
                )
            }
            "6" -> {
                intent = Intent()
                intent.setClass(context, MyWebActivity::class.java)
                intent.putExtra(MyWebActivity.Intent_Title, context?.getString(R.string.help))
                intent.putExtra(MyWebActivity.Intent_Url, Urls.helpList)
            }
            else -> {

            }
        }
        // The result is null for an unmatched markType and a fully built Intent otherwise.
        return intent
    }
}
