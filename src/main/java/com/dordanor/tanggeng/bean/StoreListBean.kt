/*
 * A shop found by search, with its goods in the nested GoodsBean list, which starts empty rather
 * than null.
 */
package com.dordanor.tanggeng.bean

/** 搜索到的店铺和它的商品 */
class StoreListBean {
    var id = ""
    var header = ""
    var name = ""
    var fansCount = ""
    var goods: List<GoodsBean> = arrayListOf()

    class GoodsBean {
        var id = ""
        var imgUrl = ""
        var title = ""
    }
}
