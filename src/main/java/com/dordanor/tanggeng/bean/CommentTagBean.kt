/*
 * Review tag with a label and id, plus strings for the all, five-star, with-image, middle and low
 * filters.
 */
package com.dordanor.tanggeng.bean

open class CommentTagBean {
    var string: String = ""
    var id: String = ""
    var total: String = ""//全部

    var height = ""//五星

    var hasImg = ""//有图

    var middle = ""//中评

    var low = ""// 差评

    constructor(string: String = "", id: String = "") {
        this.string = string
        this.id = id
    }
}
