/*
 * Bottom-sheet popup that pays for an order or a recharge with one of three options in a radio
 * group. Callers set oid, state and price, then call showPopupWindow(Boolean), which starts an
 * asynchronous balance lookup before showing the sheet. Submit builds request parameters from oid,
 * state, price and the stored city, then hands them to aliPay or weChatPay, or, for balance, to
 * the password popup and then balancePay. A successful balancePay, or a successful checkPay after
 * a "Pay_Finish" bus event, runs listener, finishes the host activity (first opening OrderActivity
 * when isInent is true in order state), and then dismisses.
 */
package com.dordanor.tanggeng.module.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.CheckPayBean
import com.dordanor.tanggeng.bean.CityBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.mine.order.OrderActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.dordanor.tanggeng.utils.okgo.OkJsonCallBack
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.utils.DialogUtils
import com.szw.framelibrary.utils.net.NetEntity

/*
* 支付界面
* */
class PayPop(context: Context, var listener: () -> Unit) : PayBasePop(context), View.OnClickListener {

    /**
     * Holds an order id in order state and is sent as optionId in balance state.
     */
    var oid = ""
    /**
     * Chooses between the order and recharge endpoints and decides which parameter keys are sent
     * on submit.
     */
    var state = PAYPOP_KINDOF_ORDER
/**
 * Only when this is true in order state does success open OrderActivity; any other successful path
 * sets it back to true.
 */
var isInent=true
    var price = ""
        set(value) {
            field = value
            inflate.findViewById<TextView>(R.id.tv_price).text = field
            pwdPop.price = field
        }
    private lateinit var inflate: View
    private lateinit var pwdPop: PwdPop
    /**
     * Stays false until the balance callback in myBalance arrives, so a balance tap made before
     * then gets the insufficient-balance toast.
     */
    private var canBalancePay = false
    /**
     * Set only through showPopupWindow(Boolean) and read by onBeforeDismiss.
     */
    private var canFinish = false

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    init {
        // The password popup is closed before the request so that only the progress dialog from
        // OkDialogCallBack stays on screen.
        pwdPop = PwdPop(context, { pwd ->
            pwdPop.dismiss()
            balancePay(pwd)
        })
        // Preselects child 0, which onClick maps to aliPay; without this checkedRadioButtonId is
        // -1 and submit matches no branch.
        inflate.findViewById<RadioGroup>(R.id.radioGroup).check(inflate.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(0).id)
        inflate.findViewById<ImageView>(R.id.bt_close).setOnClickListener(this)
        inflate.findViewById<TextView>(R.id.bt_submit).setOnClickListener(this)
        inflate.findViewById<LinearLayout>(R.id.bt_kindOfPay).setOnClickListener(this)
        inflate.findViewById<RadioButton>(R.id.pay_alipay).setOnClickListener(this)
        inflate.findViewById<RadioButton>(R.id.pay_weichat).setOnClickListener(this)
        inflate.findViewById<RadioButton>(R.id.pay_balancepay).setOnClickListener(this)
        inflate.findViewById<ImageView>(R.id.bt_back).setOnClickListener(this)
    }

    fun goneBalancePay() {
        inflate.findViewById<RadioButton>(R.id.pay_balancepay).visibility = View.GONE
        inflate.findViewById<View>(R.id.pay_balancepay_line).visibility = View.GONE
    }

    /**
     * Puts the fetched balance into the label of child 4 (the balance option) and records whether
     * it covers price.
     */
    fun myBalance() {
        DataCtrlClass.accountBalance(context, { balance ->
            (inflate.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(4) as RadioButton).text = String.format("%s(¥%s)", context.getString(R.string.pay_balance), balance)
            // Elvis binds tighter than >=, so a null balance counts as 0.0; for example balance
            // "50" with price "30" gives true, while an empty or non-numeric price throws and is
            // caught as false.
            canBalancePay = try {
                balance?.toDouble() ?: 0.0 >= (price.toDouble())
            } catch (e: Exception) {
                false
            }
        })
    }

    /**
     * The password is sent as an MD5 digest; cid is the id of the first stored CityBean, or ""
     * when none is stored.
     */
    private fun balancePay(payPwd: String) {
        val map = HashMap<String, String>()
        map["uid"] = MyApplication.getLoginUserId()
        map["payPwd"] = SZWUtils.getMd5Pwd(payPwd)
        map["oid"] = oid
        map["cid"] = ToolApplication.getAPP((context as Activity).application).boxStore.boxFor(CityBean::class.java).query().build()?.findFirst()?.id
                ?: ""
        OkGo.post<NetEntity<CheckPayBean>>(Urls.orderBalancePay).tag(this).params(map).execute(object : OkDialogCallBack<NetEntity<CheckPayBean>>(context) {

            override fun onSuccess(response: Response<NetEntity<CheckPayBean>>) {
                // A code other than 200 only shows the server message in a toast, leaving the
                // popup open so the user can retry.
                if (response.body().code == 200) {
                    listener()
                    if(isInent &&state == PAYPOP_KINDOF_ORDER){
                        context.startActivity(Intent(context, OrderActivity::class.java).putExtra("position", 0))
                        (context as Activity).finish()
                    }else{
                        isInent=true
                        (context as Activity).finish()
                    }
                    // Runs after finish(), so isFinishing is already true and onBeforeDismiss lets
                    // the dismiss through even when canFinish is set.
                    dismiss()
                } else {
                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Receives "Pay_Finish" bus events on the main thread; the tag string is ignored and only
     * triggers a server-side payment check.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("Pay_Finish")])
    fun PayFinish(tag: String) {
        checkPay()
    }

    private fun checkPay() {
        val map = HashMap<String, String>()
        map["uid"] = MyApplication.getLoginUserId()
        map["oid"] = oid
        map["cid"] = ToolApplication.getAPP((context as Activity).application).boxStore.boxFor(CityBean::class.java).query().build()?.findFirst()?.id
                ?: ""
        OkGo.post<NetEntity<CheckPayBean>>(Urls.orderPayCheck).tag(this).params(map).execute(object : OkJsonCallBack<NetEntity<CheckPayBean>>() {

            override fun onSuccess(response: Response<NetEntity<CheckPayBean>>) {
                // Only a payState of "1" counts as paid; anything else, including missing data,
                // shows a warning dialog and leaves the popup open.
                if (response.body().data?.payState == "1") {
                    listener()

                    if(isInent &&state == PAYPOP_KINDOF_ORDER){
                        context.startActivity(Intent(context, OrderActivity::class.java).putExtra("position", 0))
                        (context as Activity).finish()
                    }else{
                        isInent=true
                        (context as Activity).finish()
                    }
                    dismiss()
                } else {
                    DialogUtils.Warning(context, context.getString(R.string.pay_check_failed))
                }

            }
        })
    }

    override fun onCreatePopupView(): View? {
        // The init block and the price setter read inflate, so the base class must call this
        // before they run.
        inflate = View.inflate(context, R.layout.pop_pay, null)
        return inflate
    }

    override fun initAnimaView(): View {
        return findViewById<View>(R.id.animationView)
    }

    override fun initShowAnimation(): Animation? {
        // Slides the sheet up from 600 px below its place over 300 ms; the exit animation drops it
        // 900 px over the same time.
        return TranslateAnimation(0f, 0f, 600f, 0f).apply {
            duration = 300
        }
    }

    override fun initExitAnimation(): Animation? {
        return TranslateAnimation(0f, 0f, 0f, 900f).apply {
            duration = 300
        }
    }

    fun showPopupWindow(canFinish: Boolean) {
        this.canFinish = canFinish
        // The balance request is asynchronous, so the sheet appears before canBalancePay and the
        // balance label are updated.
        myBalance()
        showPopupWindow()
    }

    /**
     * When canFinish is set, dismissing is refused and the payBack dialog is shown instead, unless
     * the activity is already finishing (as after a payment).
     */
    override fun onBeforeDismiss(): Boolean {
        return if (canFinish && !(context as Activity).isFinishing) {
            com.dordanor.tanggeng.utils.DialogUtils.payBack(context as Activity)
            false
        } else {
            super.onBeforeDismiss()
        }
    }

    override fun onClick(p0: View?) {
        when (p0) {
            inflate.findViewById<ImageView>(R.id.bt_close) -> dismiss()
            inflate.findViewById<TextView>(R.id.bt_submit) -> {
                // In order state the map holds both oid and rechargeMoney; in balance state it
                // holds optionId and no price.
                val map = HashMap<String, String>()
                if (state == PAYPOP_KINDOF_ORDER) {
                    map["oid"] = oid
                }
                if(state == PAYPOP_KINDOF_BALANCE) {
                    map["optionId"] = oid
                }else{
                    map["rechargeMoney"] = price
                }
                map["cid"] = ToolApplication.getAPP((context as Activity).application).boxStore.boxFor(CityBean::class.java).query().build()?.findFirst()?.id
                        ?: ""
                val checkedRadioButtonId = inflate.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId
                // Dispatch is by child index 0, 2 or 4 of the radio group; order state uses the
                // order endpoints and every other state uses the recharge endpoints.
                when (checkedRadioButtonId) {
                    inflate.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(0).id -> aliPay(if (state == PAYPOP_KINDOF_ORDER) Urls.orderAliPay else Urls.rechargeAliPay, map)
                    inflate.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(2).id -> weChatPay(if (state == PAYPOP_KINDOF_ORDER) Urls.orderWeChatPay else Urls.rechargeWeChatPay, map)
                    inflate.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(4).id -> if (canBalancePay) {
                        DataCtrlClass.checkHavePayPwd(context, {
                            // A reply of "0" means no payment password is set, so the user is
                            // offered PwdGetCodeActivity instead of the password popup.
                            if ("0" == it) {
                                com.dordanor.tanggeng.utils.DialogUtils.payNoPwd(context) { context.startActivity(Intent(context, PwdGetCodeActivity::class.java)) }
                            } else {
                                pwdPop.showPopupWindow()
                            }
                        })
                    } else {
                        Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Slides the payment summary out to the left and the method list in from the right.
            inflate.findViewById<LinearLayout>(R.id.bt_kindOfPay) -> {
                inflate.findViewById<SmartRefreshLayout>(R.id.payLay).startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_to_left))
                inflate.findViewById<SmartRefreshLayout>(R.id.payLay).visibility = View.GONE
                inflate.findViewById<SmartRefreshLayout>(R.id.selectLay).startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_right_to_left))
                inflate.findViewById<SmartRefreshLayout>(R.id.selectLay).visibility = View.VISIBLE
            }
            // Picking a method or pressing back reverses that slide; every view here except
            // bt_back is a RadioButton, which is why the cast only runs for non-back views.
            inflate.findViewById<RadioButton>(R.id.pay_alipay), inflate.findViewById<RadioButton>(R.id.pay_weichat), inflate.findViewById<RadioButton>(R.id.pay_balancepay), inflate.findViewById<ImageView>(R.id.bt_back) -> {
                if (p0 != inflate.findViewById<ImageView>(R.id.bt_back)) {
                    // Copies the chosen option's label, including any balance amount from
                    // myBalance, into the summary row.
                    inflate.findViewById<TextView>(R.id.tv_pay).text = (p0 as RadioButton).text.toString()
                }
                inflate.findViewById<SmartRefreshLayout>(R.id.payLay).startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_to_left_in))
                inflate.findViewById<SmartRefreshLayout>(R.id.payLay).visibility = View.VISIBLE
                inflate.findViewById<SmartRefreshLayout>(R.id.selectLay).startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_to_right))
                inflate.findViewById<SmartRefreshLayout>(R.id.selectLay).visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * These strings are compared against state; any other value follows the recharge paths on
         * submit.
         */
        const val PAYPOP_KINDOF_ORDER = "PAYPOP_KINDOF_ORDER"
        const val PAYPOP_KINDOF_BALANCE = "PAYPOP_KINDOF_BALANCE"

    }
}
