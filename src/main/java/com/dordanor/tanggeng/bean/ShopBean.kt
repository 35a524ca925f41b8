/*
 * Shop data, with every scalar field a string and the banner and goods lists of MainItemBean
 * starting empty.
 */
package com.dordanor.tanggeng.bean

class ShopBean {
    /**
     * Each scalar field defaults to an empty string, not null.
     */
    var id = ""
    var name = ""
    var header = ""
    var backImg = ""
    var shopPhone = ""
    var infoURL = ""
    var isSelf = ""
    var isCollect = ""
    var goodsCount = ""
    var fansCount = ""
    var MSScore = ""
    var FWScore = ""
    var FHScore = ""
    var newCount = ""
    var hotCount = ""
    var banner = arrayListOf<MainItemBean>()
    var goods = arrayListOf<MainItemBean>()
}
