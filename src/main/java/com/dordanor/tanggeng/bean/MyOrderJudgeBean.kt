/*
 * Carries judge text, score and a nullable list of uploaded images.
 */
package com.dordanor.tanggeng.bean

class MyOrderJudgeBean {

    var id = ""
    var skuId = ""
    var judgeContet =""
    var msScore = ""
    var judgeImgUrls:List<UploadImgBean>?=null

}
