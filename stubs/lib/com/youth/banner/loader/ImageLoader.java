// Stand-in for youth Banner 1.4 (com.youth.banner): only what this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes and fills the image views of a Banner; path is the item given to Banner.setImages. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) { return new ImageView(context); }
}
