package com.dordanor.tanggeng.bean

/**
 * 城市相关
 */
open class CityListBean(
        var acronym: String = "",
        var list: List<CityBean>)
