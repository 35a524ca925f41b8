/*
 * Plain holder of an id and a name, both defaulting to empty strings.
 */
package com.dordanor.tanggeng.bean

class GoodsClassifyOneBean {

    var id: String = ""
    var name: String = ""

}
