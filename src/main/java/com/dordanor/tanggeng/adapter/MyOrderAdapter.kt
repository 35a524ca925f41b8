/*
 * Binds order rows in a two-layout list and wires each row's three action buttons. For every row,
 * convert fills in the store name, a state label, and either the first goods entry or a horizontal
 * strip of goods images, plus the item count and paid amount. It then collects the order id, store
 * phone, amount, state and a JSON copy of the goods and passes them to setOrderStateButton. That
 * function labels the buttons and installs one click listener that forwards to setOnClick.
 * Confirmed cancel, refund, delete and receipt actions, and finished payments, end in a
 * "MYORDERTAGUPDATE" post on RxBus; the review action opens CommentActivity instead.
 */
package com.dordanor.tanggeng.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.MyOrderBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.mine.order.CommentActivity
import com.dordanor.tanggeng.module.pay.PayPop
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.roundview.RoundTextView
import com.hwangjr.rxbus.RxBus
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.DialogUtils

/**
 * Starts with an empty ArrayList, so rows appear only once data is handed to the base adapter
 * later.
 */
class MyOrderAdapter<T : MyOrderBean> : BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList()) {

    /**
     * Type 1 rows use item_my_order_1 and type 2 rows use item_my_order_2. convert only tests type
     * == 1, so every other type takes the image-strip branch.
     */
    init {
        addItemType(1, R.layout.item_my_order_1)
        addItemType(2, R.layout.item_my_order_2)
    }

    /**
     * Runs for each bound row, including recycled ones, so it sets the texts, visibility and
     * listeners it relies on each time.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: T) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_store_name).text = item.sname
        itemView.findViewById<TextView>(R.id.tv_store_state).text = getState(item.state)
        if (item.type == 1) {
            //显示单独商品
            itemView.setBackgroundResource(R.color.White)
            // Type 1 rows show only the first goods entry, so the goods list is expected to hold
            // at least one item.
            itemView.findViewById<SimpleDraweeView>(R.id.img).setImageURI(item.good?.get(0)?.imgUrl)
            itemView.findViewById<TextView>(R.id.tv_goodsName).text = item.good?.get(0)?.title
            itemView.findViewById<SimpleDraweeView>(R.id.img).setImageURI(item.good?.get(0)?.imgUrl)
            itemView.findViewById<TextView>(R.id.tv_goodsType).text = String.format(mContext.getString(R.string.goods_order_goodsType), item.good?.get(0)?.skuName)
            // skuName must be non-null here. INVISIBLE rather than GONE keeps the line's space
            // when the SKU name is empty.
            itemView.findViewById<TextView>(R.id.tv_goodsType).visibility = if ((item.good?.get(0)?.skuName!!.length) > 0) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<TextView>(R.id.tv_goodsCount).text = String.format(mContext.getString(R.string.goods_order_goodsCount), item.good?.get(0)?.count)
            // The per-goods price views stay hidden for single-goods rows; the order total below
            // shows the amount instead.
            itemView.findViewById<TextView>(R.id.tv_goodsPriceText).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.tv_goodsPrice).visibility = View.INVISIBLE
        } else {
            //显示商品图片
            val mRecyclerView = itemView.findViewById<RecyclerView>(R.id.mRecyclerView)
            // A new image adapter is created and bound on every bind, replacing whatever adapter
            // the recycled RecyclerView held.
            val imgAdapter = ItemMyOrderImgAdapter()
            imgAdapter.bindToRecyclerView(mRecyclerView)
            mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            imgAdapter.setNewData(item.goodsImgUrls)
        }
        // Example: goodsCount 3 and payMoney "59.00" give "共计3件商品 合计:" and "￥59.00".
        itemView.findViewById<TextView>(R.id.tv_goods_num).text = "共计" + item.goodsCount + "件商品 合计:"
        itemView.findViewById<TextView>(R.id.tv_goods_price).text = "￥" + item.payMoney

        // Taps on bt_lay_order go to the adapter's item-child click listener, not to the
        // action-button listener set below.
        helper.addOnClickListener(R.id.bt_lay_order)
        val state = item.state
        val oid = item.id
        val sphone = item.sphone
        val payMoney = item.payMoney
        // The goods are serialized here so the review screen can receive them as a string extra.
        val goodsJson = JSON.toJSONString(item.good)
        val left = itemView.findViewById<RoundTextView>(R.id.bt_left)
        val middle = itemView.findViewById<RoundTextView>(R.id.bt_middle)
        val right = itemView.findViewById<RoundTextView>(R.id.bt_right)
        setOrderStateButton(mContext, state, oid, sphone, payMoney, goodsJson, left, middle, right)
    }

    companion object {

        enum class ButtonState {
            LEFT, MIDDLE, RIGHT
        }

        /**
         * Maps state codes 1–7 to labels: awaiting payment, awaiting shipment, awaiting receipt,
         * awaiting review, completed, cancelled and refunded. Any other code gives an empty
         * string.
         */
        fun getState(state: String): String {
            var mState = ""
            when (state) {
                "1" -> mState = "待付款"
                "2" -> mState = "待发货"
                "3" -> mState = "待收货 "
                "4" -> mState = "待评价 "
                "5" -> mState = "已完成 "
                "6" -> mState = "已取消 "
                "7" -> mState = "已退款 "
            }
            return mState
        }

        /**
         * Each state sets the button texts and middle/right visibility, as rows are recycled.
         */
        fun setOrderStateButton(mContext: Context, state: String, oid: String, sphone: String, payMoney: String, goodsJson: String, left: TextView, middle: TextView, right: TextView) {
            // For codes 1–7 the left button always reads "联系客服". For any other code, this block
            // changes no text or visibility, so the buttons keep what they already showed.
            when (state) {
                "1" -> {
                    left.text = "联系客服"
                    middle.text = "取消订单"
                    right.text = "去付款"
                    middle.visibility = View.VISIBLE
                    right.visibility = View.VISIBLE
                }
                "2" -> {
                    left.text = "联系客服"
                    middle.text = "申请退款"
                    middle.visibility = View.VISIBLE
                    // The right button is hidden here, so the refund request through the middle
                    // button is the only state-specific action.
                    right.visibility = View.GONE
                }
                "3" -> {
                    left.text = "联系客服"
                    right.text = "确认收货"
                    middle.visibility = View.GONE
                    right.visibility = View.VISIBLE
                }
                "4" -> {
                    left.text = "联系客服"
                    middle.text = "删除订单"
                    right.text = "去评价"
                    middle.visibility = View.VISIBLE
                    right.visibility = View.VISIBLE
                }
                "5" -> {
                    left.text = "联系客服"
                    middle.text = "删除订单"
                    middle.visibility = View.VISIBLE
                    right.visibility = View.GONE
                }
                "6" -> {
                    left.text = "联系客服"
                    middle.text = "删除订单"
                    middle.visibility = View.VISIBLE
                    right.visibility = View.GONE
                }
                "7" -> {
                    left.text = "联系客服"
                    middle.text = "删除订单"
                    middle.visibility = View.VISIBLE
                    right.visibility = View.GONE
                }
            }
            // One listener serves all three buttons and tells them apart by comparing the clicked
            // view. It captures this row's values, and it is replaced on every bind, so a tap acts
            // on the order currently shown.
            val mOnClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (v == left) {
                        setOnClick(ButtonState.LEFT, state, oid, sphone, payMoney, goodsJson, mContext)
                    } else if (v == middle) {
                        setOnClick(ButtonState.MIDDLE, state, oid, sphone, payMoney, goodsJson, mContext)
                    } else if (v == right) {
                        setOnClick(ButtonState.RIGHT, state, oid, sphone, payMoney, goodsJson, mContext)
                    }
                }
            }
            left.setOnClickListener(mOnClickListener)
            middle.setOnClickListener(mOnClickListener)
            right.setOnClickListener(mOnClickListener)
        }

        /**
         * LEFT calls the store, MIDDLE confirms and then sends a state-dependent request, and
         * RIGHT pays, confirms receipt or opens the review screen. For RIGHT, state 4 starts
         * CommentActivity with the order id and goods JSON, and states other than 1, 3 and 4 do
         * nothing.
         */
        fun setOnClick(mButtonState: ButtonState, state: String, oid: String, sphone: String, payMoney: String, goodsJson: String, mContext: Context) {
            when (mButtonState) {
                ButtonState.LEFT -> {
                    // An empty phone only shows a toast. Otherwise mContext must be a
                    // BaseActivity, because the call dialog requires one.
                    if (sphone.length == 0) {
                        Toast.makeText(mContext, "暂无客服电话", Toast.LENGTH_SHORT).show()
                        return
                    }
                    DialogUtils.Call(mContext as BaseActivity, sphone)
                }
                ButtonState.MIDDLE -> {
                    // For a code outside 1–7, url and msg stay empty, and the warning dialog is
                    // still shown with that empty message.
                    var url = ""
                    var msg = ""
                    when (state) {
                        "1" -> {
                            url = Urls.myOrderCancel
                            msg = "是否取消订单!"
                        }
                        "2" -> {
                            url = Urls.myOrderRefund
                            msg = "是否取消订单进行订单退款!"
                        }
                        "3" -> {
                            url = Urls.myOrderConfirm
                            msg = "是否确认收货!"
                        }
                        "4" -> {
                            url = Urls.myOrderDelete
                            msg = "是否取消订单进行订单删除!"
                        }
                        "5" -> {
                            url = Urls.myOrderDelete
                            msg = "是否取消订单进行订单删除!"
                        }
                        "6" -> {
                            url = Urls.myOrderDelete
                            msg = "是否取消订单进行订单删除!"
                        }
                        "7" -> {
                            url = Urls.myOrderDelete
                            msg = "是否取消订单进行订单删除!"
                        }
                    }
                    // The request is sent only after the user accepts the warning. A non-null
                    // result is posted under "MYORDERTAGUPDATE"; a null result posts nothing.
                    com.dordanor.tanggeng.utils.DialogUtils.WarningWithListener(mContext, msg) {
                        DataCtrlClass.editMyOrder(mContext, oid, url) { result ->
                            if (result != null) {
                                RxBus.get().post("MYORDERTAGUPDATE", result)
                            }
                        }
                    }

                }
                ButtonState.RIGHT -> {
                    when (state) {
                        "1" -> {
                            // The popup's callback posts the plain string "update" rather than a
                            // server result, under the same tag. price and oid are set before
                            // myBalance() and showPopupWindow() run.
                            val mPayPop = PayPop(mContext) { RxBus.get().post("MYORDERTAGUPDATE", "update") }
                            mPayPop.price = payMoney
                            mPayPop.oid = oid
                            mPayPop.myBalance()
                            mPayPop.isInent = false
                            mPayPop.showPopupWindow()
                        }
                        "3" -> {
                            // Repeats the middle button's confirm-receipt flow, with the same
                            // endpoint and the same post on success.
                            com.dordanor.tanggeng.utils.DialogUtils.WarningWithListener(mContext, "是否确认收货!") {
                                DataCtrlClass.editMyOrder(mContext, oid, Urls.myOrderConfirm) { result ->
                                    if (result != null) {
                                        RxBus.get().post("MYORDERTAGUPDATE", result)
                                    }
                                }
                            }

                        }
                        "4" -> mContext.startActivity(Intent(mContext, CommentActivity::class.java)
                                .putExtra(CommentActivity.Intent_OID, oid)
                                .putExtra(CommentActivity.Intent_Goods_Json, goodsJson))
                    }
                }
            }
        }
    }

}
