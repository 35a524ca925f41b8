/*
 * Binds the rows of goods that are no longer valid inside one cart group. The row shows only the
 * name and image, and it follows the cart's edit mode, held in CartFragment.Edit_Type. In mode "1"
 * the content slides 45dp to the right to make room for the selection icon. In mode "0" it slides
 * back and then hides that icon. Delete goes through a confirmation dialog and deleteCar, then
 * removes the item through the fragment and the parent adapter.
 */
package com.dordanor.tanggeng.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.support.v4.content.ContextCompat
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.module.CartFragment
import com.dordanor.tanggeng.utils.DialogUtils
import kotlinx.android.synthetic.main.item_item_main_cart_lose.view.*

class ItemMainCartLoseAdapter<T : GoodsBean>(
    private var fragment: CartFragment,
    private var parentAdapter: MainCartAdapter<*>,
    private val animatorEnable: Boolean
) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_item_main_cart_lose, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: T) {

        helper.itemView.run {
            helper
                .addOnClickListener(R.id.lay_goods)
                .addOnClickListener(R.id.lay_main_cart)

            tv_goodsName.text = item.name
            img.setImageURI(item.imgUrl)

            helper.addOnClickListener(R.id.img_select)
            radioButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    mContext,
                    if (item.isCheck) R.mipmap.icon_service_pay_select_on else R.mipmap.icon_service_pay_select_off
                ),
                null,
                null,
                null
            )
            // 出现动画
            val showAnimator = ObjectAnimator.ofFloat(
                constraintLayout,
                "translationX",
                0f,
                SizeUtils.dp2px(45f).toFloat()
            )
            // 消失动画
            val hideAnimator =
                ObjectAnimator.ofFloat(
                    constraintLayout,
                    "translationX",
                    SizeUtils.dp2px(45f).toFloat(),
                    0f
                )
            // The icon is hidden only after the slide back ends, so it stays visible while the
            // content moves over it.
            hideAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    radioButton.visibility = View.INVISIBLE
                }
            })

            // With animation turned off, for example when rows are bound for the first time, the
            // rows land in place with no visible motion.
            if (animatorEnable) {
                showAnimator.duration = 200
                hideAnimator.duration = 200
            } else {
                showAnimator.duration = 0
                hideAnimator.duration = 0
            }


            // Any Edit_Type other than "1" or "0" starts no animation and leaves the row as it is.
            when (CartFragment.Edit_Type) {
                "1" -> {
                    radioButton.visibility = View.VISIBLE
                    showAnimator.start()
                }
                "0" -> {
                    hideAnimator.start()
                }
            }

            btnDelete.setOnClickListener {
                DialogUtils.delete(mContext) {
                    CartFragment.deleteCar(
                        fragment.requireActivity(),
                        arrayListOf<GoodsBean>(item)
                    ) {
                        // The row is removed by passing the bound item itself, not by using the
                        // callback's argument.
                        CartFragment.removeItem(fragment, parentAdapter, this@ItemMainCartLoseAdapter, listOf(item))
                    }
                }
            }


        }
    }
}
