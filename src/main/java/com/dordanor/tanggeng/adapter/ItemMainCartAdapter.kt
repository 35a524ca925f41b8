/*
 * Binds the goods rows of one cart group, used as a nested adapter under MainCartAdapter. Taps on
 * the select, goods, plus, count, minus and row views are registered as child clicks, so the
 * listener set on this adapter handles them. The delete button asks for confirmation first, then
 * calls CartFragment.deleteCar with a one-item list. When the server call returns, it removes the
 * row through the fragment and the parent adapter, then updates the fragment's select-all
 * checkbox.
 */
package com.dordanor.tanggeng.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.module.CartFragment
import com.dordanor.tanggeng.utils.DialogUtils
import kotlinx.android.synthetic.main.item_item_main_cart.view.*

class ItemMainCartAdapter<T : GoodsBean>(private var fragment: CartFragment, private var parentAdapter: MainCartAdapter<*>) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_item_main_cart, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: T) {

        helper.itemView.run {
            helper
                .addOnClickListener(R.id.img_select)
                .addOnClickListener(R.id.lay_goods)
                .addOnClickListener(R.id.add)
                .addOnClickListener(R.id.tv_goods_num)
                .addOnClickListener(R.id.sub)
                .addOnClickListener(R.id.lay_main_cart)

            goodsName.text = item.title
            // An empty or zero count is shown as "1": "0" or "0.0" shows 1, and "3" shows 3 as
            // given. The text is parsed only when it is not empty.
            count.text =  if (TextUtils.isEmpty(item.count)|| item.count.toDouble() == 0.0) "1" else item.count
            goodsChooseClassify.text = item.skuName
            tv_price.text = item.price
            img.setImageURI(item.imgUrl)
            // The check icon is the left compound drawable, and it is picked from item.isCheck on
            // every bind, so toggling isCheck and then notifying the adapter redraws it.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, if (item.isCheck) R.mipmap.icon_mine_open_shop_select else R.mipmap.icon_mine_open_shop_unselect),
                null,
                null,
                null
            )

            btnDelete.setOnClickListener {
                DialogUtils.delete(mContext) {
                    CartFragment.deleteCar(
                        fragment.requireActivity(),
                        arrayListOf<GoodsBean>(item)
                    ) {
                        // The deleted items that the callback passes back decide which rows are
                        // removed.
                        CartFragment.removeItem(fragment, parentAdapter, this@ItemMainCartAdapter, it)
                        // This needs the fragment's view to still exist; it is dereferenced with
                        // !! when the delete finishes.
                        CartFragment.checkSelectAll(parentAdapter, fragment.view!!.findViewById<CheckBox>(R.id.select_all))
                    }
                }
            }
        }
    }
}
