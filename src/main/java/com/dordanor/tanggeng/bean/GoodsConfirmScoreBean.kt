/*
 * Holds a selectable score option whose count and money are shown through a localized format
 * string.
 */
package com.dordanor.tanggeng.bean

import android.content.Context

import com.dordanor.tanggeng.R

class GoodsConfirmScoreBean {

    var isSelect: Boolean = false
    var count: String = ""
    var money: String = ""

    /**
     * This overloads toString, so the no-argument toString from Any is unchanged; count and money
     * go to the resource pattern in that order.
     */
    fun toString(context: Context): String {
        return String.format(context.getString(R.string.goods_confirm_score), count, money)
    }
}
