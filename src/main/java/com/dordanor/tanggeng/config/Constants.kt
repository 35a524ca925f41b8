/*
 * String keys for passing values through intent extras; each value equals its constant's name.
 */
package com.dordanor.tanggeng.config

object Constants {
    /***
     * intent跳转传参
     * */
    //拍照
    const val GoodsOrderComment_Camera = "GoodsOrderComment_Camera"
    const val Collection_Edit = "Collection_Edit"//收藏编辑
    const val Receiver_Location = "Receiver_Location"//收货人地址
}
