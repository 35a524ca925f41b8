package com.dordanor.tanggeng.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Date

/**
 * 城市相关
 */
@Entity
open class CityBean(
        var name: String = "",
        var date: Date? = null,
        var id: String = "",
        @Id
        var cityId: Long = 0)
