// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view): Fresco's image pipeline can't start
// under Robolectric, so this ImageView hands setImageURI on to Glide, through the application context, so that
// a load for a view of a destroyed activity is no error, as in Fresco. Only what this app calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uriString) {
        Glide.with(getContext().getApplicationContext()).load(uriString).into(this);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri == null ? null : uri.toString());
    }
}
