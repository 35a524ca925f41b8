package com.dordanor.tanggeng.bean

/** 积分记录 */
class ScordBean {
    var title = ""
    var date = ""
    /** "1" 获得, otherwise 使用 */
    var isIncrease = ""
    var score = ""
}
