// Stand-in for youth Banner 1.4 (com.youth.banner): only what this app calls.
package com.youth.banner;

/** Indicator styles for {@link Banner#setBannerStyle}. */
public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
}
