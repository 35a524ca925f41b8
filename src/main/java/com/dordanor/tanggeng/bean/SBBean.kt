/*
 * Pairs a name with an id, both empty strings by default.
 */
package com.dordanor.tanggeng.bean

class SBBean {

    var name = ""
    var id = ""
}
