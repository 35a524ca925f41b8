// Stand-in for youth Banner 1.4 (com.youth.banner): only what this app calls.
package com.youth.banner.listener;

/** Told the position of a tapped banner image. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
