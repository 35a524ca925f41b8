/*
 * An order confirmation screen: it loads confirmation data for the shop info passed in the intent
 * and preselects the first coupon and first delivery option for each shop. It then asks the server
 * for a points quote, and that reply triggers the local price calculation. The coupon popup, the
 * delivery popup and the points checkbox all feed back into the same recalculation. An address
 * comes from a popup or an add-address activity. Confirming creates the order and opens the
 * payment popup with the returned order id.
 */
package com.dordanor.tanggeng.module.goods

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.GoodsConfirmAdapter
import com.dordanor.tanggeng.bean.ExpressBean
import com.dordanor.tanggeng.bean.GoodsConfirmBean
import com.dordanor.tanggeng.bean.GoodsConfirmSubBean
import com.dordanor.tanggeng.bean.SBBean
import com.dordanor.tanggeng.module.pay.PayPop
import com.dordanor.tanggeng.pop.AddressManagerPop
import com.dordanor.tanggeng.pop.GoodsConfirmCouponPop
import com.dordanor.tanggeng.pop.GoodsConfirmExpressPop
import com.dordanor.tanggeng.pop.SBNamePop
import com.google.gson.Gson
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_goods_confirm.*
import java.text.DecimalFormat
import java.util.ArrayList

class GoodsConfirmActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Stores the checkbox state on the points info and recomputes prices locally, with no server
     * call; if no points info has loaded yet, the flag is dropped but the totals are still
     * recomputed.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        data.scoreInfo?.isSelect = isChecked
        initData(data)
    }

    private lateinit var couponPop: GoodsConfirmCouponPop
    private lateinit var expressPop: GoodsConfirmExpressPop
    private lateinit var addressManagerPop: AddressManagerPop
    /**
     * Starts as an empty bean, so popups, clicks and the checkbox have something to read before
     * the server reply arrives.
     */
    private var data: GoodsConfirmBean = GoodsConfirmBean()
    private lateinit var mAdapter: GoodsConfirmAdapter<GoodsConfirmSubBean>
    override fun initToolbar() {
        mTitle.text = getString(R.string.goods_confirm_name)
        setPaddingSmart(this, scrollLiner)
    }

    //底部额外留出30dp
    fun setPaddingSmart(context: Context, view: View) {
        // Each call adds another 30dp to the current bottom padding rather than setting it to
        // 30dp.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight,
                view.paddingBottom + SizeUtils.dp2px(30f))
    }

    /**
     * The order matters: initData(data) uses mAdapter and the lateinit payPop, so initRecycler and
     * initPop must run before any loaded data is processed.
     */
    override fun init() {
        initEvent()
        initRecycler()
        initPop()
        initData()
    }

    private fun initData() {
        // A missing intent extra is sent as an empty string.
        DataCtrlClass.goodsConfirmData(this, intent.getStringExtra(GoodsConfirm_Intent_shopInfo) ?: "") { result ->
            if (result != null) {
                setAddress(result)
                //未选优惠券时默认选中第一个
                result.shopList
                        .filter { !it.couponList.any { it.isCheck } }
                        .forEach {
                            // For shops with no checked coupon, the first coupon is selected and
                            // its id and money are copied onto the shop; with an empty coupon
                            // list, couponId and discount both become "0".
                            it.couponId = it.couponList.firstOrNull()?.id ?: "0"
                            it.discount = it.couponList.firstOrNull()?.money ?: "0"
                            it.couponList.firstOrNull()?.let {
                                it.isCheck = true
                            }
                        }
                for (sub in result.shopList) {
                    // Every shop gets one more delivery option carrying the shop's freight. This
                    // runs before default selection, so a shop with no server options ends up with
                    // this one selected.
                    sub.transportInfo.add(ExpressBean("", sub.freight))
                }
                //未选送货方式时默认选中第一个
                result.shopList
                        .filter { !it.transportInfo.any { it.isCheck } }
                        .forEach {
                            it.transportId = it.transportInfo.firstOrNull()?.transportId ?: "0"
                            it.transportMoney = it.transportInfo.firstOrNull()?.transportMoney ?: "0"
                            it.transportInfo.firstOrNull()?.let { ex ->
                                ex.isCheck = true
                            }
                        }

                // The bean is replaced only after the defaults are set, so later recalculations
                // see the preselected coupon and delivery.
                data = result
                arriveTime.text = result.arriveTime
                mAdapter.setNewData(data.shopList)
                // Prices are not computed here; they appear only when the points quote returns and
                // its callback runs initData(data).
                refreshScore()
            }
        }
    }

    var longitude = ""
    var latitude = ""

    /**
     * The visibility of lay_noAddress set here is later read as the "address chosen" flag when a
     * service point is picked.
     */
    private fun setAddress(it: GoodsConfirmBean) {
        val address = it.address
        if (address != null) {
            lay_noAddress.visibility = View.GONE
            bt_address.visibility = View.VISIBLE
            tv_userName.text = address.name
            tv_userPhone.text = address.phone
            longitude = address.longitude
            latitude = address.latitude
            tv_address.text = address.toString()
            // bottom_address gets text only here, and the scroll listener keeps it hidden while
            // its text is empty.
            bottom_address.text = "送货至:$address"
        } else {
            lay_noAddress.visibility = View.VISIBLE
            bt_address.visibility = View.GONE
        }
    }

    private fun initPop() {
        // Choosing an address only updates the header; it does not refetch prices or points.
        addressManagerPop = AddressManagerPop(this) {
            addressManagerPop.dismiss()
            //设置地址
            data.address = it
            setAddress(data)
        }
        // Both popups are given the adapter's own row object, and their callbacks only request a
        // new points quote built from the current shopList.
        couponPop = GoodsConfirmCouponPop(this) {
            refreshScore()
        }
        expressPop = GoodsConfirmExpressPop(this) {
            refreshScore()
        }
        payPop = PayPop(this) {}
    }

    private fun refreshScore() {
        // The whole shop list, including the selected coupon and delivery ids, is sent as JSON.
        DataCtrlClass.goodsConfirmScoreData(this, Gson().toJson(data.shopList)) { scoreBean ->
            if (scoreBean != null) {
                // The fresh score bean would reset the checkbox choice, so the user's current
                // selection, as the box shows it, is copied over before it replaces the old one.
                scoreBean.isSelect = accumulatePoints.isChecked
                data.scoreInfo = scoreBean
                // The points reply triggers the full price calculation; notifyDataSetChanged then
                // redraws the coupon and delivery text on each row.
                initData(data)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private lateinit var payPop: PayPop
    private fun initRecycler() {
        mAdapter = GoodsConfirmAdapter()
        val list: List<GoodsConfirmSubBean> = ArrayList<GoodsConfirmSubBean>()
        mAdapter.setNewData(list)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Turned off because the list sits inside scrollView, which does the scrolling.
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.isFocusable = false
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                when (view.id) {
                    R.id.rlCoupon -> {
                        // Shops with no coupons open no popup.
                        if (mAdapter.data[position].couponList == null || mAdapter.data[position].couponList.size < 1) {
                            return
                        }
                        couponPop.setData(mAdapter.data[position])
                        couponPop.showPopupWindow()
                    }
                    R.id.rlSendWay -> {
                        expressPop.data = mAdapter.data[position]
                        expressPop.showPopupWindow()
                    }
                    R.id.rlSbsid ->{
                        // A service point can be picked only after an address is shown; the
                        // address coordinates and the shop's sid are sent, and the chosen item's
                        // id and name are written onto that row.
                        if(lay_noAddress.visibility == View.GONE){
                            DataCtrlClass.getSB(mContext,mAdapter.data[position].sid,longitude,latitude){ data->
                                data?.let {
                                    SBNamePop(mContext,data as ArrayList<SBBean>){
                                        it?.let {
                                            mAdapter.data[position].sbsid = it.id
                                            mAdapter.data[position].sbsName = it.name
                                            mAdapter.notifyItemChanged(position)
                                        }
                                    }.showPopupWindow()
                                }
                            }
                        }else{
                            Toast.makeText(this@GoodsConfirmActivity, "请选择地址!", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
        // The floating address bar shows only past 170 px of scroll and only once an address is
        // set; for example, scrollY 200 with an address shows it, and scrollY 100 hides it.
        scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            bottom_address.visibility = if (scrollY < 170 || bottom_address.text.toString().isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun initEvent() {
        toolbar.setNavigationOnClickListener { finish() }
        lay_noAddress.setOnClickListener(this)
        bt_address.setOnClickListener(this)
        bt_confirm.setOnClickListener(this)
        accumulatePoints.setOnCheckedChangeListener(this)
    }

    var allGoodsNum: Int = 0
    @SuppressLint("SetTextI18n")
    private fun initData(data: GoodsConfirmBean): String {
        allGoodsNum = 0
        //积分
        accumulatePoints.visibility = if (data.scoreInfo != null && data.scoreInfo?.money?.toDoubleOrNull() != 0.0) View.VISIBLE else View.GONE
        accumulatePoints.text = data.scoreInfo?.toString(this)

        //普通商品处理优惠券逻辑
        totalPrice = 0.0
        for (sub in data.shopList) {
            //商品总价
            var goodsTotalPrice = 0.0
            for (goods in sub.goods) {
                goodsTotalPrice += goods.count.toDouble() * goods.price.toDouble()
            }
            //优惠券
            val disCountMoney = (sub.couponList.firstOrNull { it.isCheck }?.money
                    ?: "0").toDoubleOrNull() ?: 0.0
            sub.coupon = sub.couponList.firstOrNull { it.isCheck }.toString()
            sub.isShowCoupon = sub.couponList.isNotEmpty()
            //优惠之后
            goodsTotalPrice -= disCountMoney
            //运费
            val freightMoney = (sub.transportInfo.firstOrNull { it.isCheck }?.transportMoney
                    ?: "0").toDoubleOrNull() ?: 0.0
            sub.sendWay = sub.transportInfo.firstOrNull { it.isCheck }.toString()
            sub.isShowExpress = sub.transportInfo.isNotEmpty()
            goodsTotalPrice += freightMoney
            // Each shop is floored at 0 before it is added, so a coupon larger than one shop's
            // cost cannot reduce another shop's share.
            goodsTotalPrice = if (goodsTotalPrice < 0) 0.0 else goodsTotalPrice
            // The amount is rounded to two places by formatting it to text and parsing it back.
            sub.totalPrice = format.format(goodsTotalPrice).toDouble()
            //商品数量
            sub.goodsCount = sub.goods.sumBy { it.count.toInt() }.toString()
            totalPrice += goodsTotalPrice
            allGoodsNum += sub.goods.sumBy { it.count.toInt() }
        }

        // The points deduction applies only while the checkbox state stored on scoreInfo is
        // selected.
        totalPrice -= if (data.scoreInfo?.isSelect == true) (data.scoreInfo?.money ?: "0").toDouble() else 0.0
        totalPrice = if (totalPrice < 0) 0.0 else totalPrice
        totalPrice = format.format(totalPrice).toDouble()

        tv_totalPrice.text = String.format(getString(R.string.CNY) + "%s", format.format(totalPrice))
        tvAllGoodsNum.text = "共" + allGoodsNum + "件商品"

        // Keeps the payment popup's amount equal to the displayed total.
        payPop.price = format.format(totalPrice)
        return format.format(totalPrice)
    }

    var totalPrice = 0.0
    /**
     * Formats to exactly two decimals, so 18.5 becomes "18.50".
     */
    private val format = DecimalFormat("0.00")

    override fun onClick(p0: View?) {
        when (p0) {
            bt_address -> {
                //设置地址
                addressManagerPop.showPopupWindow()
            }
            lay_noAddress -> {
                val intent = Intent(this, AddressAddOrUpdateActivity::class.java)
                intent.putExtra(AddressAddOrUpdateActivity.Intent_AddressType, "can_default")
                // Request code 200 falls into the else branch of onActivityResult, which refetches
                // all confirmation data.
                startActivityForResult(intent, 200)
            }
            bt_confirm -> {
                // The points count and money are sent only when points are selected, otherwise
                // "0". The total goes as Double.toString, so 18.5 is sent as "18.5", not "18.50".
                // The payment popup opens only when an order id comes back.
                DataCtrlClass.createGoodsOrderData(this,
                        data.address?.id ?: "",
                        if (data.scoreInfo?.isSelect == true) {
                            data.scoreInfo?.count ?: "0"
                        } else {
                            "0"
                        },
                        if (data.scoreInfo?.isSelect == true) {
                            data.scoreInfo?.money ?: "0"
                        } else {
                            "0"
                        },
                        totalPrice.toString(),
                        Gson().toJson(data.shopList)) { oid ->
                    if (oid != null) {
                        payPop.oid = oid
                        payPop.showPopupWindow(true)
                    }
                }
            }
        }
    }

    override fun setInflateId(): Int = R.layout.activity_goods_confirm

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            RESULT_OK == resultCode -> when {
                // Only result code RESULT_OK is acted on: request 300 reloads the address popup's
                // list, and any other request code reloads the whole page.
                requestCode == 300 -> addressManagerPop.onRefresh(null)
                else -> initData()
            }
        }
    }

    companion object {
        /**
         * The intent extra key that the starting screen must use for the shop info read in
         * initData().
         */
        var GoodsConfirm_Intent_shopInfo = "GoodsConfirm_Intent_shopInfo"
    }
}
