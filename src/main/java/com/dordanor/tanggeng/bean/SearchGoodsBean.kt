/*
 * ObjectBox entity for search text and its date; id 0 marks it new, so put assigns one.
 */
package com.dordanor.tanggeng.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.util.Date

@Entity
open class SearchGoodsBean(
    var searchContent:String = "",
    var date: Date? = null,
    @Id
    var id: Long = 0
) {
    companion object{

        /**
         * These strings equal the property names date and searchContent.
         */
        val DateKey = "date"
        val primaryKey = "searchContent"
    }
}
