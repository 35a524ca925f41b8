/*
 * Checks the launch path: once the shop server is up, the start page opens MainActivity and
 * finishes, and MainActivity then loads its home content from the server and shows its four tab
 * labels.
 */
package com.dordanor.tanggeng

import com.dordanor.tanggeng.module.MainActivity
import com.dordanor.tanggeng.module.login.StartPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.Host

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startPageOpensMainWithHomeFromServer() {
        // Skips the test when ObjectBox's native library can't load.
        assumeTrue(Host.objectBoxLoads)
        // Touching the lazy server starts it and sets the shop.url property before the start page
        // makes its first request.
        Host.server
        val start = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        assertTrue(Host.idleUntil { shadowOf(start).peekNextStartedActivity() != null })
        val next = shadowOf(start).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(start.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(Host.idleUntil { Host.texts(main.window.decorView).contains("烟台红富士苹果") })
        val texts = Host.texts(main.findViewById(R.id.mainTabBar))
        assertEquals(listOf("首页", "分类", "购物车", "我的"), texts)
    }
}
