// Stand-in for FlycoTabLayout (com.flyco.tablayout): only what this app calls.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout: its title and its two icon resources. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
