/*
 * Recharge screen that shows the balance passed in the intent and loads recharge options into a
 * two-column grid with the first option preselected. On confirm it posts the selected option id, a
 * stored city id and the user id to an Alipay or WeChat order endpoint, chosen by which of the
 * radio group's first two children is checked. The Alipay string is run through the SDK off the
 * main thread and its status is shown in a dialog, which finishes the screen on success. The
 * WeChat path hands a PayReq to the WeChat app, and the screen closes when a "Pay_Finish" bus
 * event arrives. oid holds the selected option id and rechargeOrderId holds the order id from the
 * last successful order request.
 */
package com.dordanor.tanggeng.module.mine.balance

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.RechargeAdapter
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.CityBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.pay.PayPop
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.dordanor.tanggeng.widget.MyWebActivity
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.DialogUtils
import com.szw.framelibrary.utils.PayResult
import com.szw.framelibrary.utils.net.NetEntity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RechargeActivity : BaseActivity() {
    lateinit var mAdapter: RechargeAdapter
    /**
     * Set from the server's minimum recharge value and stays 0 if that response is null;
     * Integer.parseInt throws NumberFormatException on text that is not an integer.
     */
    var minMoney = 0
    lateinit var pop: PayPop
    /**
     * Empty until options load or the user taps one, so a confirm before that sends an empty
     * optionId.
     */
    var oid = ""
    companion object {
        /**
         * Intent extra key for the current balance string shown in tvAccount.
         */
        var Intent_Total = "total"
    }

    override fun setInflateId(): Int {
        return R.layout.activity_recharge
    }
    override fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.mTitle).text = getString(R.string.recharge)
    }

    /**
     * initView must run before getRechargeOption, because its callback uses the lateinit mAdapter;
     * initEvent creates pop before any click can happen.
     */
    override fun init() {
        super.init()
        initView()
        initEvent()
        leastRecharge()
        getRechargeOption()
    }

    /**
     * Marks the first option as checked and takes its id, so confirm works without a tap; an empty
     * or null result leaves oid unchanged.
     */
    private fun getRechargeOption() {
        DataCtrlClass.getRechargeOption(this) {
            if (it != null) {
                mAdapter.setNewData(it)
                if (mAdapter.data.size > 0) {
                    mAdapter.data[0].isCheck = true
                    oid = mAdapter.data[0].id
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        mAdapter = RechargeAdapter()
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))
        mAdapter.setFooterViewAsFlow(true)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this,2)
        // Single-choice selection: every item is unchecked and then the tapped one is checked. For
        // example, tapping position 2 of 4 leaves items 0, 1 and 3 false and item 2 true, sets oid
        // to item 2's id, and redraws the whole list.
        findViewById<RecyclerView>(R.id.mRecyclerView).addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val bean = mAdapter.data[position]
                mAdapter.data.forEach {
                    it.isCheck = false
                }
                mAdapter.data[position].isCheck = true
                mAdapter.notifyDataSetChanged()
                oid = bean.id
            }
        })
        val view = findViewById<TextView>(R.id.tvAccount)
        // Prefixes the fullwidth yuan sign and falls back to "0.00" when the extra is missing, so
        // "12.50" shows as "￥12.50".
        view.text = "\uffe5"+(intent.getStringExtra(Intent_Total)?:"0.00")
        // Preselects the first payment button, so a method is chosen before the user touches the
        // group.
        findViewById<RadioButton>(R.id.rb1).isChecked = true
        //充值协议
        findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            startActivity(Intent(mContext, MyWebActivity::class.java)
                    .putExtra(MyWebActivity.Intent_Title, "充值协议")
                    .putExtra(MyWebActivity.Intent_Url, Urls.service_Recharge))
        }
    }

    private fun leastRecharge() {
        DataCtrlClass.leastRecharge(this) {
            if (it != null)
                minMoney = Integer.parseInt(it)
        }
    }

    private fun initEvent() {
        // Popup with an empty callback, a balance state string and its balance payment option
        // hidden.
        pop = PayPop(this) {}
        pop.state = "PAYPOP_KINDOF_BALANCE"
        pop.goneBalancePay()

        findViewById<Button>(R.id.btOK).setOnClickListener {
            // Nothing happens, and no message is shown, unless the recharge agreement box is
            // ticked.
            if (findViewById<CheckBox>(R.id.cbRecharge).isChecked) {
                val map = HashMap<String, String>()
                map["optionId"] = oid
                // cid comes from the first CityBean in the ObjectBox store and is an empty string
                // when none is stored.
                val bean = ToolApplication.getAPP(application).boxStore.boxFor(CityBean::class.java)
                        .query().build().findFirst()
                map["cid"] = bean?.id ?: ""
                // The method is chosen by the checked button's position among the group's
                // children: child 0 is Alipay and child 1 is WeChat. Any other checked id sends no
                // request.
                if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == findViewById<RadioGroup>(R.id.radioGroup).getChildAt(0).id) {
                    aliPay(Urls.rechargeAliPay, map)
                } else if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == findViewById<RadioGroup>(R.id.radioGroup).getChildAt(1).id) {
                    weChatPay(Urls.rechargeWeChatPay, map)
                }
            }
        }
    }

    /**
     * Runs on the main thread when an RxBus event tagged "Pay_Finish" is posted, and closes the
     * screen.
     */
    @Subscribe(tags = [Tag("Pay_Finish")], thread = EventThread.MAIN_THREAD)
    fun PayFinish(tag: String) {
        finish()
    }

    // created on first use: while the activity is constructed it has no context yet
    val msgApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, null) }

    /**
     * Uses a separate IWXAPI registered with Urls.APP_ID; weChatPay sets that field from the
     * response before calling here, so the check registers with the server's app id.
     */
    private fun isWXAppInstalledAndSupported(): Boolean {
        // 判断 微信是否安装
        val api = WXAPIFactory.createWXAPI(this, null)
        api.registerApp(Urls.APP_ID)
        return api.isWXAppInstalled
    }

    /**
     * Mirrors the PayReq fields plus the order id; the empty defaults mean fields missing from the
     * response end up as "".
     */
    class WxBean {
        var appId: String = ""
        var partnerId: String = ""
        var rechargeOrderId: String = ""
        var prepayId: String = ""
        var nonceStr: String = ""
        var timeStamp: String = ""
        var packageValue: String = ""
        var sign: String = ""
    }

    protected var rechargeOrderId: String = ""

    /**
     * uid is put before putAll, so a "uid" key in params would replace the logged-in user id.
     */
    protected fun weChatPay(url: String, params: HashMap<String, String>) {
        val map = HashMap<String, String>()
        map["uid"] = MyApplication.getLoginUserId()
        map.putAll(params)
        OkGo.post<NetEntity<WxBean>>(url)
                .tag(this)
                .params(map)
                .execute(object : OkDialogCallBack<NetEntity<WxBean>>(this) {
                    override fun onSuccess(response: Response<NetEntity<WxBean>>) {
                        // A response without data does nothing and shows no message.
                        if (response.body().data != null) {
                            rechargeOrderId = response.body().data?.rechargeOrderId ?: ""
                            val req = PayReq()
                            req.appId = response.body().data?.appId ?: ""
                            // Must be assigned before isWXAppInstalledAndSupported, which
                            // registers with Urls.APP_ID.
                            Urls.APP_ID = response.body().data?.appId ?: ""
                            req.partnerId = response.body().data?.partnerId ?: ""
                            req.prepayId = response.body().data?.prepayId ?: ""
                            req.packageValue = response.body().data?.packageValue ?: ""
                            req.nonceStr = response.body().data?.nonceStr ?: ""
                            req.timeStamp = response.body().data?.timeStamp ?: ""
                            req.sign = response.body().data?.sign ?: ""
                            // When WeChat is missing, only a toast is shown; rechargeOrderId has
                            // already been overwritten with the new order id.
                            if (!isWXAppInstalledAndSupported()) {
                                val toast = Toast.makeText(this@RechargeActivity, "没安装微信客户端", Toast.LENGTH_SHORT)
                                toast.show()
                                return
                            }
                            // sendReq hands the request to the WeChat app; this screen closes only
                            // through the "Pay_Finish" event.
                            msgApi.registerApp(response.body().data?.appId)
                            msgApi.sendReq(req)
                        }
                    }
                })
    }

    class AliBean {
        var payStr: String = ""
        var rechargeOrderId: String = ""
    }

    /**
     * Builds its parameters the same way as weChatPay and passes the server's pay string to pay().
     */
    protected fun aliPay(url: String, params: HashMap<String, String>) {
        val map = HashMap<String, String>()
        map["uid"] = MyApplication.getLoginUserId()
        map.putAll(params)
        OkGo.post<NetEntity<AliBean>>(url)
                .tag(this)
                .params(map)
                .execute(object : OkDialogCallBack<NetEntity<AliBean>>(this) {
                    override fun onSuccess(response: Response<NetEntity<AliBean>>) {
                        if (response.body().data != null) {
                            rechargeOrderId = response.body().data?.rechargeOrderId ?: ""
                            pay(response.body().data?.payStr)
                        }
                    }
                })
    }

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on the io scheduler and the
     * result is handled on the main thread.
     */
    private fun pay(sign: String?) {
        Flowable.just(sign).map { PayTask(this@RechargeActivity).pay(it,true) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val payResult = PayResult(it)
            val resultStatus = payResult.resultStatus
            // Maps the SDK status to a message: for example "6001" shows cancelled, and any status
            // not listed shows failed.
            val resultInfo = when {
                TextUtils.equals(resultStatus, "9000") -> "支付成功"   // 判断resultStatus 为9000则代表支付成功
                TextUtils.equals(resultStatus, "8000") -> "支付结果确认中" // 判断resultStatus 为“8000”则代表支付结果确认中
                TextUtils.equals(resultStatus, "6001") -> "支付被取消"
                TextUtils.equals(resultStatus, "6002") -> "网络连接出错"
                else -> "支付失败"
            }
            DialogUtils.Warning(this@RechargeActivity, resultInfo)
            // The warning dialog is read back from DialogUtils. The OK button dismisses it, which
            // fires the dismiss listener, and that listener finishes the screen only for "9000".
            // For "8000", the dialog closes and the user stays on this screen.
            if (DialogUtils.getDialog() != null) {
                DialogUtils.getDialog()?.setOnDismissListener {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        finish()
                    } else {
                        DialogUtils.getDialog()?.dismiss()
                    }
                }
                DialogUtils.getDialog()?.setOkBtn("确定") {
                    DialogUtils.getDialog()?.dismiss()
                }
            }
        }
    }
}
