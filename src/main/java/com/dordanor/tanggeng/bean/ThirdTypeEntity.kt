/*
 * Id, name and image URL of one entry, all defaulting to empty strings.
 */
package com.dordanor.tanggeng.bean

class ThirdTypeEntity {
    var id = ""
    var name = ""
    var imgUrl = ""
}
