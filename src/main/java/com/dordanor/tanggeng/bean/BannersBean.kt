/*
 * Banner item whose AbsBanner imgUri simply reads the mutable imgUrl field.
 */
package com.dordanor.tanggeng.bean

class BannersBean(imgUrl: String = "") :AbsBanner {

    var imgUrl : String = imgUrl
    var id : String = ""
    //广告链接
    var adUrl : String = ""

    override val imgUri: String
        get() = imgUrl
}
