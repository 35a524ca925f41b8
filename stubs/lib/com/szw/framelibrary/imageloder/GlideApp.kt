// Stand-in for the maker's framework com.szw.framelibrary (imageloder): only what this app calls.
package com.szw.framelibrary.imageloder

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Glide's generated entry point, handed on to Glide itself. */
object GlideApp {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
