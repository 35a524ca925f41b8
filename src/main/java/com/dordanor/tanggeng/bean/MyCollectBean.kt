package com.dordanor.tanggeng.bean

/** 浏览记录: one day with its goods */
class MyCollectBean {
    var date = ""
    var list: List<ListBean>? = null

    /** 收藏或浏览的商品 */
    class ListBean {
        var id = ""
        var imgUrl = ""
        var isSelf = ""
        var name = ""
        var weight = ""
        var price = ""
        var unit = ""
        var isDelete = ""
    }
}
