// Stand-in for the maker's framework com.szw.framelibrary (view.pwd.widget): only what this app calls.
package com.szw.framelibrary.view.pwd.widget;

/** Told the six digits once all are typed. */
public interface OnPasswordInputFinish {
    void inputFinish(String password);
}
