/*
 * A display item that serves its image URL, link, type and id to the AbsMark and AbsBanner members
 * it overrides, and also acts as a CharSequence over its title.
 */
package com.dordanor.tanggeng.bean

open class MainItemBean(var scale:String? = null,var title:String = "",var subhead:String = "",var price:String = "",var unit:String = "",var imgUrl:String = "",var id:String = "",var url:String = "",var type:String = "2"):AbsMark(),AbsBanner,
    CharSequence {
    override val imgUri: String
        get() = imgUrl

    override val adUri: String
        get() = url

    override val markType: String
        get() = type

    override val markId: String
        get() = id

    /**
     * Length, indexing, subSequence and toString all read title, so an item titled "Tea" has
     * length 3 and prints as "Tea".
     */
    override val length: Int
        get() = title.length

    override fun get(index: Int):Char{
        return title[index]
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return title.subSequence(startIndex, endIndex)
    }

    override fun toString(): String {
        return title
    }


}
