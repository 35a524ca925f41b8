/*
 * ObjectBox entity that stores one search string with an optional date.
 */
package com.dordanor.tanggeng.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Date

@Entity
class SearchStoreBean{

    /**
     * An id of 0 lets ObjectBox assign a new id when the object is put.
     */
    constructor(searchContent:String="", date:Date?=null,id:Long=0){
        this.searchContent=searchContent
        this.date=date
        this.id=id
    }
    @Id
    var id:Long = 0

    companion object {
        val primaryKey = "searchContent"
        val DateKey = "date"
    }
    var searchContent:String=""
    var date:Date?=null
}
