// Stand-in for the maker's framework com.szw.framelibrary (app): only what this app calls.
package com.szw.framelibrary.app

import android.app.Application
import com.szw.framelibrary.entities.AbsUser

/**
 * Holds the logged-in user. Callers use both `user = null` and `setUser(u)`, both `loginUserId` and
 * `getLoginUserId()`: the property accessors carry other JVM names so the functions can sit beside them.
 */
open class MyApplication : Application() {
    companion object {
        /** The password / request-check salt of the framework. */
        const val salt = "szw.framelibrary"

        @JvmStatic
        @get:JvmName("currentUser")
        @set:JvmName("putUser")
        var user: AbsUser? = null

        /** The current user's id, "" when logged out. */
        @JvmStatic
        @get:JvmName("currentUserId")
        val loginUserId: String
            get() = user?.getUserId() ?: ""

        @JvmStatic
        fun setUser(u: AbsUser?) {
            user = u
        }

        @JvmStatic
        fun getLoginUserId(): String = loginUserId

        @JvmStatic
        fun checkUserLogin(): Boolean = user != null
    }
}
