// Stand-in for the maker's framework com.szw.framelibrary (config): only what this app calls.
package com.szw.framelibrary.config

import android.content.Context
import android.content.SharedPreferences

/** The saved login (phone and password) and the start times of code countdowns, in SharedPreferences. */
object PreferencesService {
    private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences("framelibrary", Context.MODE_PRIVATE)

    @JvmStatic
    fun getAccountKey(ctx: Context): String? = prefs(ctx).getString("account_key", null)

    @JvmStatic
    fun getAccountValue(ctx: Context): String? = prefs(ctx).getString("account_value", null)

    @JvmStatic
    fun saveAccount(ctx: Context, key: String, value: String) =
            prefs(ctx).edit().putString("account_key", key).putString("account_value", value).apply()

    /** Start time (epoch ms) of the countdown under key; 0 when none runs. */
    @JvmStatic
    fun getDownTimer(ctx: Context, key: String): Long = prefs(ctx).getLong("down_timer_$key", 0L)

    @JvmStatic
    fun setDownTimer(ctx: Context, key: String, startMillis: Long) =
            prefs(ctx).edit().putLong("down_timer_$key", startMillis).apply()
}
