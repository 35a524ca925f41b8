// Stand-in for the JPush client SDK (cn.jpush.android.api), a push service: plain stand-in. Nothing registers with
// a push server here, so the registration id is always "".
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) { return ""; }
}
