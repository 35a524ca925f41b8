/*
 * Missing values fall back to a score of "5", no pictures, and empty strings elsewhere.
 */
package com.dordanor.tanggeng.bean

/** 我的评价 */
class MyCommentListBean {
    var gid = ""
    var gname = ""
    var gimgUrl = ""
    var jscore = "5"
    var jcontent = ""
    var jimgUrls: List<String> = arrayListOf()
    var jdate = ""
    var isDelete = ""
}
