/*
 * Holds a city name with longitude and latitude kept as strings.
 */
package com.dordanor.tanggeng.bean

class LocationBean {
    var city = ""
    var longitude = "" //经
    var latitude = ""  //纬
}
