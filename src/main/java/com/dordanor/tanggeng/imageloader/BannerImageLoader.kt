/*
 * Supplies the banner widget with plain ImageViews and fills each one through Glide with an
 * AbsBanner item's image, stretched to the view's bounds.
 */
package com.dordanor.tanggeng.imageloader

import android.content.Context
import android.widget.ImageView

import com.dordanor.tanggeng.bean.AbsBanner
import com.szw.framelibrary.imageloder.GlideApp
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        try {
            GlideApp.with(context).apply {
                // Non-AbsBanner paths throw here; the catch only logs, leaving the view unloaded.
                load((path as AbsBanner).imgUri).into(imageView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun createImageView(context: Context): ImageView {
        return ImageView(context)
    }
}
