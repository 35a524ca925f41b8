// Stand-in for the maker's framework com.szw.framelibrary (entities): only what this app calls.
package com.szw.framelibrary.entities;

/** The logged-in user kept by MyApplication. */
public abstract class AbsUser {
    public abstract String getUserId();
}
