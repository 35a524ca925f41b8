/*
 * An update check's answer; every field, isForce included, is a string that starts empty.
 */
package com.dordanor.tanggeng.bean

/** 版本更新 */
class UpgradeBean {
    var version = ""
    var url = ""
    var content = ""
    var isForce = ""
}
