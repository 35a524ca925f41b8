/*
 * Product review with its image list; score is a string that defaults to "5".
 */
package com.dordanor.tanggeng.bean

/**
 * 商品评论bean
 */
open class CommentBean {
    var images = ArrayList<String>()
    var header: String = "" //头像
    var name: String = "" //用户名
    var score: String = "5" //星星数
    var content: String = "" //评论内容
    var date: String = ""
}
