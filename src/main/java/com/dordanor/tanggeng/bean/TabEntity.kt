/*
 * Adapts a title and two icon ids to CustomTabEntity so a tab layout can draw the tab.
 */
package com.dordanor.tanggeng.bean

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(mTitle:String,private val selectedIcon:Int,private val unSelectedIcon:Int):CustomTabEntity{
    /**
     * The title is mutable, so getTabTitle returns its latest value.
     */
    var title=mTitle
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
