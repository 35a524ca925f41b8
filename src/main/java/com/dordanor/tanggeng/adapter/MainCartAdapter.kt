/*
 * Renders the cart as a two-type list in which each row holds its own nested RecyclerView of
 * goods. Type 1 rows show a group of goods with count, selection and detail controls, and type 2
 * rows show a count header and a clear button. Each time a row is bound, convert builds a new
 * child adapter, fills it with the row's goods and sends the child's clicks back to the owning
 * CartFragment, which changes counts, selection and price totals. Selection reads
 * CartFragment.Edit_Type and needs the fragment's view to exist, because the select_all checkbox
 * is looked up there.
 */
package com.dordanor.tanggeng.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.bean.GoodsCarBean
import com.dordanor.tanggeng.module.CartFragment
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.dordanor.tanggeng.utils.DialogUtils

/**
 * The list starts as an empty ArrayList. The fragment passed in is kept so that clicks in nested
 * rows can call back into it.
 */
class MainCartAdapter<T : GoodsCarBean>(context: CartFragment)
    : BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList()) {
    private var cartFragment: CartFragment
    /**
     * Read only when a type 2 row is bound, and passed to that row's child adapter, so a change
     * affects only rows bound afterwards.
     */
    var animatorEnable = false

    init {
        cartFragment = context
        // Each bean's item type is matched against 1 and 2. A bean that reports any other type has
        // no layout registered here.
        addItemType(1, R.layout.item_main_cart)
        addItemType(2, R.layout.item_main_cart_lose)
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        val itemView = helper.itemView
        // The view type is looked up from the holder's adapter position, not read from the item.
        when (getItemViewType(helper.adapterPosition)) {
            1 -> {
                helper.addOnClickListener(R.id.cb_goodsShop_name)
                        .addOnClickListener(R.id.btCoupon)
                        .addOnClickListener(R.id.cb_all)
                itemView.findViewById<CheckBox>(R.id.cb_goodsShop_name).text = item.sname
                itemView.findViewById<CheckBox>(R.id.cb_goodsShop_name).isChecked = item.isCheck

                // A new child adapter is made on every bind, so no nested adapter state is kept
                // across rebinds. It gets this adapter so that itemSelect can reach the parent
                // row.
                val itemAdapter = ItemMainCartAdapter<GoodsBean>(cartFragment, this)
                itemAdapter.bindToRecyclerView(itemView.findViewById(R.id.mRecyclerView))
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).isFocusable = false
                itemView.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
                itemAdapter.setNewData(item.goods)
                itemAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val goodsBean = itemAdapter.data[position]
                    var count = goodsBean.count
                    // An empty count counts as 1, so add asks for 2 and sub does nothing. A count
                    // that is not a plain integer makes toLong throw.
                    if (TextUtils.isEmpty(count)) count = "1"
                    val mCount = count.toLong()
                    when (view.id) {
                        R.id.add -> {
                            // The new absolute count is sent, not a change. For example, a count
                            // of "3" requests 4. The completion callback does nothing.
                            cartFragment.cartChangeCount(goodsBean, mCount + 1) {
                            }
                        }
                        R.id.sub -> {
                            // Sub stops at 1: a count of 2 requests 1, and a count of 1 is left
                            // unchanged.
                            if (mCount > 1){
                                cartFragment.cartChangeCount(goodsBean, mCount - 1) {
                                }
                            }
                        }
                        R.id.tv_goods_num -> {
                            // The dialog starts at the current count, and whatever number it
                            // returns is sent as the new count.
                            DialogUtils.changeNum(mContext, mCount) {
                                cartFragment.cartChangeCount(goodsBean, it) {
                                }
                            }
                        }
                        R.id.img_select -> {
                            // Passes the parent adapter, the child adapter, the fragment's
                            // select_all checkbox, the parent row position and the child position.
                            // The totals are then recalculated. This throws if the fragment has no
                            // view.
                            CartFragment.itemSelect(this, itemAdapter, cartFragment.view!!.findViewById<CheckBox>(R.id.select_all), helper.adapterPosition, position)
                            cartFragment.setAllPrice()
                        }
                        // Tapping the row body toggles selection only when the edit type is "1".
                        // For "0", "-1" or any other value, nothing happens.
                        R.id.lay_main_cart -> {
                            // an edit type of "-1" is handled like "0"
                            when (if (CartFragment.Edit_Type == "-1") "0" else CartFragment.Edit_Type) {
                                "0" -> {
                                }
                                "1" -> {
                                    CartFragment.itemSelect(this, itemAdapter, cartFragment.view!!.findViewById<CheckBox>(R.id.select_all), helper.adapterPosition, position)
                                    cartFragment.setAllPrice()
                                }
                            }
                        }
                        R.id.lay_goods -> {
                            val intent = Intent(mContext, GoodsDetailActivity::class.java)
                            // Opens the detail screen with the tapped goods' gid as an extra.
                            intent.putExtra("GoodsDetail_Intent_GoodsId", goodsBean.gid)
                            mContext.startActivity(intent)
                        }
                    }
                }

            }
            2 -> {
                helper.addOnClickListener(R.id.bt_clearGoods)
                // The header count is the size of this row's goods list, formatted into the
                // cart_loseGoodsCount string.
                itemView.findViewById<TextView>(R.id.tv_loseGoodsCount).text = String.format(mContext.getString(R.string.cart_loseGoodsCount), item.goods.size.toString())
                val loseAdapter = ItemMainCartLoseAdapter<GoodsBean>(cartFragment, this, animatorEnable)
                loseAdapter.bindToRecyclerView(itemView.findViewById(R.id.mLoseRecyclerView))
                itemView.findViewById<RecyclerView>(R.id.mLoseRecyclerView).isFocusable = false
                itemView.findViewById<RecyclerView>(R.id.mLoseRecyclerView).layoutManager = LinearLayoutManager(mContext)
                loseAdapter.setNewData(item.goods)
                loseAdapter.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.img_select -> {
                            // Unlike the type 1 branch, no price recalculation follows the
                            // selection here.
                            CartFragment.itemSelect(this, loseAdapter, cartFragment.view!!.findViewById<CheckBox>(R.id.select_all), helper.adapterPosition, position)
                        }
                        R.id.lay_main_cart -> {
                            // an edit type of "-1" is handled like "0"
                            when (if (CartFragment.Edit_Type == "-1") "0" else CartFragment.Edit_Type) {
                                "0" -> {
                                }
                                "1" -> {
                                    CartFragment.itemSelect(this, loseAdapter, cartFragment.view!!.findViewById<CheckBox>(R.id.select_all), helper.adapterPosition, position)
                                }
                            }
                        }
                        R.id.lay_goods -> {
                            val intent = Intent(mContext, GoodsDetailActivity::class.java)
                            // The gid is read from the child adapter's data at the clicked
                            // position.
                            intent.putExtra("GoodsDetail_Intent_GoodsId", loseAdapter.data[position].gid)
                            mContext.startActivity(intent)
                        }
                    }

                }

            }

        }
    }
}
