/*
 * Open id, type and ad URI default to empty strings unless a subclass overrides them.
 */
package com.dordanor.tanggeng.bean

/**
 * 标记抽象类
 */
abstract class AbsMark {
    open val markId: String = ""
    open val markType: String = ""
    open val adUri: String = ""
}
