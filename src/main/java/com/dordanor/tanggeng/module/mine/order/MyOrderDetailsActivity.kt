/*
 * Shows one order's details. initData reads the order id from the launching intent, asks
 * DataCtrlClass.getMyOrderDetail for it, and in the callback fills the state image, header,
 * address, money labels and two lists. sphone is shared state: the callback writes it and the
 * toolbar click listener reads it, so it stays empty until data arrives. The toolbar action view
 * set up in initToolbar is later handed to MyOrderAdapter.setOrderStateButton, so initToolbar must
 * run before the callback. An RxBus event closes the screen.
 */
package com.dordanor.tanggeng.module.mine.order

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.adapter.ItemGoodsOrderAdapter
import com.dordanor.tanggeng.adapter.MyOrderAdapter
import com.dordanor.tanggeng.adapter.MyOrderDetailsKVAadapter
import com.dordanor.tanggeng.bean.GoodsBean
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.DialogUtils
import com.szw.framelibrary.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_my_order_details.*

class MyOrderDetailsActivity : BaseActivity() {
    companion object {
        /**
         * Key under which callers must put the order id extra. It is a var, so any code can
         * reassign it.
         */
        var MyOrderDetail_OrderId = "MyOrderDetail_OrderId"
    }

    // First menu item's action view, assigned in initToolbar. Reading it before that throws
    // UninitializedPropertyAccessException.
    private lateinit var actionView: TextView

    var oid = ""
    // Empty until the detail callback fills it. A tap before then shows the toast instead of
    // dialing.
    var sphone = ""
    override fun setInflateId(): Int = R.layout.activity_my_order_details

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
        mTitle.text = getString(R.string.order_details)

        //客服
        toolbar.inflateMenu(R.menu.menu_text)
        // Requires menu_text to have at least one item whose action view is a TextView; otherwise
        // getItem or the cast throws.
        actionView = toolbar.menu.getItem(0).actionView as TextView
        actionView.text = "联系客服"
        actionView.setOnClickListener {
            if (sphone.isEmpty()) {
                Toast.makeText(this, "暂无客服电话", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            DialogUtils.Call(this, sphone)
        }
    }

    override fun init() {
        super.init()

        initData()
    }

    private fun initData() {
        // The extra must be present: a null platform value assigned to this non-null String
        // property fails at runtime.
        oid = intent.getStringExtra(MyOrderDetail_OrderId)

        DataCtrlClass.getMyOrderDetail(mContext, oid) {
            // A null result leaves every view at its layout default.
            if (it != null) {
                // Codes outside "1" to "7" leave ivState's background unchanged.
                when (it.state) {
                    "1" -> ivState.setBackgroundResource(R.mipmap.ic_mine_my_order_details_daifukuan)
                    "2" -> ivState.setBackgroundResource(R.mipmap.ic_mine_my_order_details_daifahuo)
                    "3" -> ivState.setBackgroundResource(R.mipmap.ic_mine_my_order_details_daishouhuo)
                    "4" -> ivState.setBackgroundResource(R.mipmap.ic_mine_my_order_details_daipingjia)
                    "5" -> ivState.setBackgroundResource(R.mipmap.ic_mine_my_order_details_completed)
                    "6" -> ivState.setBackgroundResource(R.mipmap.ic_mine_my_order_details_cancel)
                    "7" -> ivState.setBackgroundResource(R.mipmap.ic_mine_my_order_details_refund)
                }
                // Stored so the toolbar click listener can dial the number later.
                sphone = it.sphone

                tvState.text = MyOrderAdapter.getState(it.state)
                tvHeaderTitle.text = it.headerTitle
                tvHeaderDate.text = it.headerDate

                tvOrderNum.text = it.orderNum
                tvArriveTime.text = it.arriveTime
                // Name and phone are joined with two spaces, for example a name followed by two
                // spaces and then the phone number.
                tv_address.text = it.address.name + "  " + it.address.phone
                tv_details.text = it.address.detail

                tvStoreName.text = it.sname
                remark.text = it.remark
                val adapter = ItemGoodsOrderAdapter<GoodsBean>()
                adapter.bindToRecyclerView(mRecyclerView)
                mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                mRecyclerView.addItemDecoration(
                    RecycleViewDivider(
                        mContext,
                        LinearLayoutManager.VERTICAL,
                        2,
                        ContextCompat.getColor(mContext, R.color.app_bg)
                    )
                )
                // setNewData replaces the list contents with the order's goods.
                adapter.setNewData(it.good)

                // goodsCount is interpolated into the label, so a count of 3 puts 3 in the text.
                tv_goods_num.text = "共计${it.goodsCount}件商品 合计:"
                tv_goods_price.text = "￥" + it.totalMoney
                //快递费--运费
                tvFreight.text = "￥" + it.freight
                //优惠券金额
                tvCouponMoney.text = "￥" + it.couponMoney
                //积分金额
                tvScoreMoney.text = "￥" + it.scoreMoney
                //实付款
                tvPayMoney.text = "￥" + it.payMoney

                // Passes the state, id, phone, pay amount and goods (serialized to a JSON string
                // by fastjson), plus actionView and both bottom buttons. What those three views
                // show for this state is decided inside that method.
                MyOrderAdapter.setOrderStateButton(
                    mContext,
                    it.state,
                    oid,
                    it.sphone,
                    it.payMoney,
                    JSON.toJSONString(it.good),
                    actionView,
                    bt_middle,
                    bt_right
                )

                // Second list, bound to mRecyclerView2, shows the order's footer entries with the
                // same divider style.
                val footerAdapter = MyOrderDetailsKVAadapter()
                footerAdapter.bindToRecyclerView(mRecyclerView2)
                mRecyclerView2.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                mRecyclerView2.addItemDecoration(
                    RecycleViewDivider(
                        mContext,
                        LinearLayoutManager.VERTICAL,
                        2,
                        ContextCompat.getColor(mContext, R.color.app_bg)
                    )
                )
                footerAdapter.setNewData(it.footer)
            }
        }

    }


    @Subscribe(
        tags = [Tag("MYORDERTAGUPDATE")],
        thread = EventThread.MAIN_THREAD
    )
    // Received on the main thread for the MYORDERTAGUPDATE tag. Only the exact string "update"
    // finishes the activity, and any other payload is ignored.
    fun updateOrder(s: String) {
        if (s == "update") {
            finish()
        }
    }

}
