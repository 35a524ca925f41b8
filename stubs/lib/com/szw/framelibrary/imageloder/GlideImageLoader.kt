// Stand-in for the maker's framework com.szw.framelibrary (imageloder): only what this app calls.
package com.szw.framelibrary.imageloder

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lzy.imagepicker.loader.ImageLoader

/** The image picker's thumbnails, loaded by Glide. */
class GlideImageLoader : ImageLoader {
    override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        Glide.with(activity).load(path).into(imageView)
    }
}
