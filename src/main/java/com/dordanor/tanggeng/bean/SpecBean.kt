/*
 * Price and stock as strings, plus a list of SKUs that starts empty.
 */
package com.dordanor.tanggeng.bean

class SpecBean {
    var price:String=""
    var stock:String=""
    var sku:ArrayList<SkuBean> = arrayListOf()
}
