/*
 * Base popup for payment screens: it asks a server endpoint for an order and hands the result to
 * the WeChat or Alipay SDK. Subclasses call weChatPay or aliPay with a URL and extra params; both
 * add the logged-in user id, post through OkGo tagged with this popup, and keep the returned
 * rechargeOrderId. The WeChat path builds a PayReq and sends it through msgApi, while the Alipay
 * path runs PayTask on an io thread and shows the outcome in a dialog on the main thread. The
 * popup registers with RxBus when created and unregisters in onDismiss, and only a successful
 * Alipay result posts "Pay_Finish" on the bus.
 */
package com.dordanor.tanggeng.module.pay

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.utils.okgo.OkDialogCallBack
import com.hwangjr.rxbus.RxBus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.utils.DialogUtils
import com.szw.framelibrary.utils.PayResult
import com.szw.framelibrary.utils.net.NetEntity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import razerdp.basepopup.BasePopupWindow

abstract class PayBasePop(context: Context) : BasePopupWindow(context) {

    /**
     * Created without an app id; it is registered with the server-supplied appId just before each
     * send.
     */
    var msgApi: IWXAPI = WXAPIFactory.createWXAPI(context, null)

    init {
        RxBus.get().register(this)
    }

    override fun onDismiss() {
        super.onDismiss()
        RxBus.get().unregister(this)
    }

    /**
     * Order id from the most recent successful order request, for either channel; stays empty
     * until then or when the server omits it.
     */
    protected var rechargeOrderId: String = ""

    /**
     * 判断微信APP是否安装
     *
     * @return true:已安装
     */
    private val isWXAppInstalledAndSupported: Boolean
        get() {
            // Builds a fresh API instance on every read and registers it with Urls.APP_ID, which
            // weChatPay has already overwritten from the response.
            val iwxapi = WXAPIFactory.createWXAPI(context, null)
            iwxapi.registerApp(Urls.APP_ID)
            return iwxapi.isWXAppInstalled
        }

    protected fun weChatPay(url: String, params: HashMap<String, String>) {
        val params1 = HashMap<String, String>()
        params1["uid"] = MyApplication.getLoginUserId()
        // Caller params are added after uid, so a caller entry keyed "uid" replaces the login id.
        params1.putAll(params)
        OkGo.post<NetEntity<WxBean>>(url).tag(this@PayBasePop)
                .params(params1).execute(object : OkDialogCallBack<NetEntity<WxBean>>(context) {
            override fun onSuccess(response: Response<NetEntity<WxBean>>) {
                // When the body has no data, nothing is sent and no message is shown.
                if (response.body().data != null) {
                    rechargeOrderId = response.body().data?.rechargeOrderId ?: ""
                    val req = PayReq()
                    req.appId = response.body().data?.appId ?: ""
                    // Updating the shared app id here makes the install check below register with
                    // the same id as the request.
                    Urls.APP_ID = response.body().data?.appId ?: ""
                    req.partnerId = response.body().data?.partnerId ?: ""
                    req.prepayId = response.body().data?.prepayId ?: ""
                    req.packageValue = response.body().data?.packageValue ?: ""
                    req.nonceStr = response.body().data?.nonceStr ?: ""
                    req.timeStamp = response.body().data?.timeStamp ?: ""
                    req.sign = response.body().data?.sign ?: ""
                    // The order id is already stored, so it stays set even when this toast is
                    // shown and no request is sent.
                    if (!isWXAppInstalledAndSupported) {
                        Toast.makeText(context, "没安装微信客户端", Toast.LENGTH_SHORT).show()
                        return
                    }
                    msgApi.registerApp(response.body().data?.appId)
                    msgApi.sendReq(req)
                }
            }
        })
    }

    /**
     * Each field is copied into the PayReq field of the same meaning; missing values stay as empty
     * strings.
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

    /**
     * payStr is passed unchanged to PayTask as the order string.
     */
    class AliBean {
        var payStr: String = ""
        var rechargeOrderId: String = ""
    }

    protected fun aliPay(url: String, params: HashMap<String, String>) {
        val params1 = HashMap<String, String>()
        params1["uid"] = MyApplication.getLoginUserId()
        params1.putAll(params)
        OkGo.post<NetEntity<AliBean>>(url).tag(this@PayBasePop)
                .params(params1).execute(object : OkDialogCallBack<NetEntity<AliBean>>(context) {
                    override fun onSuccess(response: Response<NetEntity<AliBean>>) {
                        if (response.body().data != null) {
                            rechargeOrderId = response.body().data?.rechargeOrderId ?: ""
                            // A missing payStr still starts the payment flow, with an empty order
                            // string.
                            pay(response.body().data?.payStr ?: "")
                        }
                    }
                })
    }

    /**
     * The context must be an Activity, since PayTask is built from it.
     */
    private fun pay(sign: String) {
        val ali: Flowable<String> = Flowable.just(sign)
                .map {
                    val alipay = PayTask(context as Activity)
                    return@map alipay.pay(it, true)
                }
        val alipayAndroid2Consumer: Consumer<String> = Consumer<String> {
            val payResult = PayResult(it)
            val resultStatus = payResult.resultStatus
            var resultInfo = ""
            // Each listed status string picks its own message; any other value, including null,
            // falls through to the final else and gets the failure message.
            if (TextUtils.equals(resultStatus, "9000")) {
                resultInfo = "支付成功"
            } else if (TextUtils.equals(resultStatus, "8000")) {
                resultInfo = "支付结果确认中"
            } else if (TextUtils.equals(resultStatus, "6001")) {
                resultInfo = "支付被取消"
            } else if (TextUtils.equals(resultStatus, "6002")) {
                resultInfo = "网络连接出错"
            } else {
                resultInfo = "支付失败"
            }
            DialogUtils.Warning(context, resultInfo)
            // On dismiss, only status "9000" posts Pay_Finish; every other status just dismisses
            // the dialog again.
            DialogUtils.getDialog()?.setOnDismissListener { dialog ->
                if (TextUtils.equals(resultStatus, "9000")) {
                    RxBus.get().post("Pay_Finish", "Pay_Finish")
                } else {
                    DialogUtils.getDialog()?.dismiss()
                }
            }
            DialogUtils.getDialog()?.setOkBtn("确定") { v ->
                DialogUtils.getDialog()?.dismiss()
            }
        }
        // The blocking PayTask.pay runs on an io thread, and the consumer that shows the dialog
        // runs on the main thread.
        ali.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(alipayAndroid2Consumer)
    }
}
