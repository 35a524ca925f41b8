// Stand-in for lzy ImagePicker (com.lzy.imagepicker.loader): only what this app calls.
package com.lzy.imagepicker.loader

import android.app.Activity
import android.widget.ImageView
import java.io.Serializable

/** Shows one picked-from image (a file path) in the picker's grid. */
interface ImageLoader : Serializable {
    fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int)
}
