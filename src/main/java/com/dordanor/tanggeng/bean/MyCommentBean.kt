/*
 * Holds comment text, a score defaulting to "5", item and sku details, and photos.
 */
package com.dordanor.tanggeng.bean

class MyCommentBean {

    var judgeContet = ""

    var title = ""

    var MSScore = "5"

    var count = ""

    var imgUrl = ""

    var skuId = ""

    var skuName = ""

    var id = ""

    var imgs = arrayListOf<PhotoEntity>()

}
