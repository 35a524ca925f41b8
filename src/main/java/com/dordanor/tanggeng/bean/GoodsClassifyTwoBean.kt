/*
 * Holds an id, a name and a ThirdTypeEntity list that starts empty.
 */
package com.dordanor.tanggeng.bean

import java.util.ArrayList

class GoodsClassifyTwoBean {
    var id: String = ""
    var name: String = ""

    var subCate: ArrayList<ThirdTypeEntity> = arrayListOf()
}
