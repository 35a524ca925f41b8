/*
 * Combines nullable address and score data with an arrival time and an initially empty list of
 * per-shop entries.
 */
package com.dordanor.tanggeng.bean

import java.util.ArrayList

class GoodsConfirmBean {
    var address: AddressBean? = null
    var scoreInfo: GoodsConfirmScoreBean? = null
    var arriveTime: String = ""

    var shopList: ArrayList<GoodsConfirmSubBean> = arrayListOf()
}
