/*
 * One SKU's id, name, price, stock and image URL, all strings.
 */
package com.dordanor.tanggeng.bean

class SkuBean(var id:String="",var name:String="",var price:String="",var stock:String="",var imgUrl:String="")
