/*
 * Shows a bottom sheet where the user picks a goods SKU and a quantity, then adds the goods to the
 * cart or opens order confirmation. onCreatePopupView inflates the layout and routes every button
 * click to onClick. setNewData reads that inflated view, so it must run after the view exists; it
 * fills in price and stock and builds the SKU tags. Picking or clearing a tag sets poolId,
 * maxCount and state, then redraws the buttons and clamps the count. The cart and buy paths both
 * stop when a SKU is still needed or stock is zero.
 */
package com.dordanor.tanggeng.pop

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.SizeUtils
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.bean.GoodsCarBean
import com.dordanor.tanggeng.bean.SkuBean
import com.dordanor.tanggeng.bean.SpecBean
import com.dordanor.tanggeng.module.CartFragment
import com.dordanor.tanggeng.module.goods.GoodsConfirmActivity
import com.dordanor.tanggeng.utils.DialogUtils
import com.dordanor.tanggeng.utils.SZWUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.szw.framelibrary.view.preview.PreviewActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.text.DecimalFormat
import razerdp.basepopup.BasePopupWindow

class GoodsDetailClassifyPop(private val context: Activity, state: String, private val listener: (String) -> Unit) : BasePopupWindow(context), View.OnClickListener {
    private lateinit var inflate: View

    companion object {
        // Overwritten with the state passed to the latest constructed pop
        var STATE_NORMAL = "state_normal"
        const val STATE_NO_INVENTORY = "state_no_inventory"
        const val GOODS_STATE_NORMAL = "goods_state_normal"
    }
    /**
     * Set by setNewData; the cart and buy paths fall back to an empty id or a new GoodsBean while
     * it is null.
     */
    private var goodsBean: GoodsBean? = null

    /**
     * Id of the selected SKU; empty means no SKU is picked, which blocks cart and buy when the
     * goods has SKUs.
     */
    private var poolId = ""
    /**
     * URL that the image preview opens; it holds the goods' first image.
     */
    private var image: String = ""
    /**
     * Chosen quantity; the minus button and onNum keep it at 1 or more.
     */
    private var countIndex = 1L
    /**
     * Stock limit for the quantity; it stays 0 until setNewData parses the stock string.
     */
    private var maxCount = 0L
    private var data: SpecBean = SpecBean()
    /**
     * Button mode read by initBtn and the buy path; a SKU pick sets it to givenState or
     * STATE_NO_INVENTORY.
     */
    private var state: String
    private val givenState = state
    private var clickAble = true

    private val decimalFormat: DecimalFormat

    private var canToast = true

    init {
        // Each construction overwrites the shared companion value, so it holds the state of the
        // most recent pop.
        STATE_NORMAL = state
        this.state = STATE_NORMAL
        // Registration errors are printed and ignored, so construction still succeeds.
        try {
            RxBus.get().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pattern "0" prints the Long count as a plain integer with no grouping.
        decimalFormat = DecimalFormat("0")
    }

    fun setNewData(data: SpecBean, goodsBean: GoodsBean) {
        this.data = data
        this.goodsBean = goodsBean
        // The first image becomes the default shown image; an empty list leaves the image view
        // unchanged.
        if (goodsBean.imgUrls.size > 0) {
            image = goodsBean.imgUrls[0]
            inflate.findViewById<SimpleDraweeView>(R.id.img).setImageURI(image)
        }
        inflate.findViewById<TextView>(R.id.price).text = String.format(context.getString(R.string.CNY) + " %s", data.price)
        inflate.findViewById<TextView>(R.id.inventory).text =
                String.format(context.getString(R.string.classify_pop_inventory), data.stock)
        // The type label is hidden while keeping its space when the goods has no SKUs.
        inflate.findViewById<TextView>(R.id.type).visibility = if (data.sku.size > 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // An empty stock string counts as 0; otherwise the string must parse as a whole number.
        maxCount = if (TextUtils.isEmpty(data.stock)) {
            "0"
        } else {
            data.stock
        }.toLong()
        // Builds one text tag per SKU, each with 15dp horizontal and 3dp vertical padding.
        val tagAdapter = object : TagAdapter<SkuBean>(data.sku) {
            override fun getView(parent: FlowLayout, position: Int, sku: SkuBean): View {
                val textView = View.inflate(context, R.layout.tag_classify, null) as TextView
                textView.text = sku.name
                textView.setBackgroundResource(R.drawable.tag_classify_can)
                textView.setPadding(SizeUtils.dp2px(15f), SizeUtils.dp2px(3f), SizeUtils.dp2px(15f), SizeUtils.dp2px(3f))
                return textView
            }
        }
        inflate.findViewById<TagFlowLayout>(R.id.mFlowLayout).adapter = tagAdapter
        inflate.findViewById<TagFlowLayout>(R.id.mFlowLayout).setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(selectPosSet: Set<Int>) {
                var price: String
                var inventory: String
                // Only the first position from the set is used; an empty set means the selection
                // was cleared, and the view falls back to the goods-level price, stock and image.
                if (selectPosSet.size > 0) {
                    val sku = data.sku[selectPosSet.iterator().next()]
                    // Reports the chosen SKU name to the caller.
                    listener.invoke(sku.name)
                    price = sku.price
                    inventory = sku.stock
                    poolId = sku.id
                    if (sku.imgUrl.isNotEmpty()) {
                        inflate.findViewById<SimpleDraweeView>(R.id.img).setImageURI(sku.imgUrl)
                    }
                } else {
                    price = data.price
                    inventory = data.stock
                    poolId = ""
                    if (goodsBean.imgUrls.size > 0) {
                        image = goodsBean.imgUrls[0]
                        inflate.findViewById<SimpleDraweeView>(R.id.img).setImageURI(image)
                    }
                }
                inflate.findViewById<TextView>(R.id.price).text = String.format(context.getString(R.string.CNY) + "%s", price)
                inflate.findViewById<TextView>(R.id.inventory).text = String.format(
                    context.getString(R.string.classify_pop_inventory),
                    if (TextUtils.isEmpty(inventory)) {
                        "0"
                    } else {
                        inventory
                    })
                maxCount = if (TextUtils.isEmpty(inventory)) {
                    "0"
                } else {
                    inventory
                }.toLong()
                // A stock that is not a number counts as 0. For example, stock "3" restores
                // givenState, while "0" or "" switches the buttons to the no-inventory mode.
                state = if ((inventory.toIntOrNull() ?: 0) > 0) {
                    givenState
                } else {
                    STATE_NO_INVENTORY
                }
                initBtn()
                // Re-clamps the current count to the new stock. For example, a count of 5 with new
                // stock "2" becomes 2.
                onNum(countIndex)
            }
        })
    }

    override fun onCreatePopupView(): View {
        inflate = View.inflate(getContext(), R.layout.pop_classify, null)
        inflate.findViewById<View>(R.id.bt_close).setOnClickListener(this)
        inflate.findViewById<View>(R.id.add).setOnClickListener(this)
        inflate.findViewById<View>(R.id.count).setOnClickListener(this)
        inflate.findViewById<View>(R.id.minus).setOnClickListener(this)
        inflate.findViewById<View>(R.id.addCar).setOnClickListener(this)
        inflate.findViewById<View>(R.id.buy).setOnClickListener(this)
        inflate.findViewById<View>(R.id.img).setOnClickListener(this)
        return inflate
    }

    /**
     * Slides the sheet up from 600px below its place over 300 ms.
     */
    override fun initShowAnimation(): Animation {
        val translateAnimation = TranslateAnimation(0f, 0f, 600f, 0f)
        translateAnimation.duration = 300
        return translateAnimation
    }

    /**
     * Slides the sheet 900px down over 300 ms when it closes.
     */
    override fun initExitAnimation(): Animation {
        val translateAnimation = TranslateAnimation(0f, 0f, 0f, 900f)
        translateAnimation.duration = 300
        return translateAnimation
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    /**
     * The show and exit animations run on the animationView child.
     */
    override fun initAnimaView(): View {
        return findViewById(R.id.animationView)
    }

    /**
     * Only GOODS_STATE_NORMAL shows both buttons with the buy-now label. Any other state hides
     * add-to-cart and relabels buy as out of stock. The returned flag is true only in the normal
     * mode.
     */
    private fun initBtn(): Boolean {
        var canAdd = false
        when (state) {
            GOODS_STATE_NORMAL -> {
                inflate.findViewById<TextView>(R.id.addCar).visibility = View.VISIBLE
                inflate.findViewById<TextView>(R.id.buy).visibility = View.VISIBLE
                inflate.findViewById<TextView>(R.id.buy).text = context.getString(R.string.classify_pop_buyNow)
                canAdd = true
            }
            else -> {
                inflate.findViewById<TextView>(R.id.addCar).visibility = View.GONE
                inflate.findViewById<TextView>(R.id.buy).visibility = View.VISIBLE
                inflate.findViewById<TextView>(R.id.buy).text = context.getString(R.string.classify_pop_noInventory)
            }
        }
        return canAdd
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_close -> this.dismiss()
            R.id.add -> {
                // For example, with maxCount 3 and countIndex 3, 4 > 3, so the limit toast shows
                // and the count stays at 3.
                if (countIndex + 1 > maxCount) {
                    if (canToast) {
                        // Shows the limit toast at most once per 500 ms
                        object : Thread() {
                            override fun run() {
                                context.runOnUiThread {
                                    Toast.makeText(context, context.getString(R.string.classify_pop_toast_outOfDex), Toast.LENGTH_SHORT).show()
                                }
                                canToast = false
                                sleep(500)
                                canToast = true
                            }
                        }.start()
                    }
                    return
                }
                countIndex += 1

                inflate.findViewById<TextView>(R.id.count).text = decimalFormat.format(countIndex)
            }
            R.id.minus -> {
                // The count never drops below 1.
                countIndex = if (countIndex <= 1) {
                    1
                } else {
                    countIndex - 1
                }
                inflate.findViewById<TextView>(R.id.count).text = decimalFormat.format(countIndex)
            }
            R.id.count -> {
                // A number typed in the dialog goes through onNum, so it is clamped to stock.
                DialogUtils.changeNum(context, countIndex) {
                    onNum(it)
                }
            }
            R.id.addCar -> {
                if (clickAble) {
                    // Goods with SKUs need a selection first; goods without SKUs can go on with an
                    // empty poolId.
                    if (TextUtils.isEmpty(poolId) && data.sku.size > 0) {
                        Toast.makeText(context, context.getString(R.string.classify_pop_toast_chooseType), Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (maxCount == 0L) {
                        Toast.makeText(context, context.getString(R.string.classify_pop_toast_noInventory), Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The cart call runs only when the login check passes, but the sheet closes
                    // either way.
                    if (SZWUtils.checkLogin(context)) {

                        CartFragment.addCar(context, goodsBean?.shop?.id ?: "", poolId, countIndex.toString(), arrayListOf(goodsBean?:GoodsBean()))
                    }
                    dismiss()
                }
            }
            R.id.buy -> {
                if (clickAble) {
                    if (TextUtils.isEmpty(poolId) && data.sku.size > 0) {
                        Toast.makeText(context, context.getString(R.string.classify_pop_toast_chooseType), Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (maxCount == 0L) {
                        Toast.makeText(context, context.getString(R.string.classify_pop_toast_noInventory), Toast.LENGTH_SHORT).show()
                        return
                    }
                    // In any other state, tapping buy only closes the sheet.
                    if (state == GOODS_STATE_NORMAL) {
                        val intent = Intent(context, GoodsConfirmActivity::class.java)
                        // The confirm screen gets a JSON list with one shop entry holding one
                        // goods entry: goods id, SKU id and count, with an empty scid.
                        val list = ArrayList<GoodsCarBean>()
                        val shopItem = GoodsCarBean()
                        shopItem.sid = goodsBean?.shop?.id ?: ""
                        val goods = GoodsBean()
                        goods.scid = ""
                        goods.gid = goodsBean?.id ?: ""
                        goods.skuId = poolId
                        goods.count = countIndex.toString()
                        shopItem.goods.add(goods)
                        list.add(shopItem)
                        intent.putExtra(GoodsConfirmActivity.GoodsConfirm_Intent_shopInfo, Gson().toJson(list))
                        // The intent and the confirm screen's class name are handed to the login
                        // check instead of being started here.
                        SZWUtils.checkLogin(context, intent, GoodsConfirmActivity::class.java.name)
                    }
                    dismiss()
                }
            }
            R.id.img -> {
                val intent = Intent(context, PreviewActivity::class.java)
                val list = ArrayList<String>()
                list.add(image)
                intent.putExtra(PreviewActivity.PREVIEW_INTENT_IMAGES, list)
                intent.putExtra(PreviewActivity.PREVIEW_INTENT_SHOW_NUM, false)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Caps the count at maxCount, then raises 0 to 1. For example, with maxCount 0 a request of 5
     * becomes 0 and then 1; with maxCount 5 a request of 8 becomes 5.
     */
    private fun onNum(count: Long) {
        countIndex = if (count > maxCount) {
            maxCount
        } else {
            count
        }
        if (countIndex == 0L && maxCount >= 0L) {
            countIndex = 1
        }
        inflate.findViewById<TextView>(R.id.count).text = decimalFormat.format(countIndex)
    }
}
