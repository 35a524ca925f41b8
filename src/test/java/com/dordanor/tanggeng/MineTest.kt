package com.dordanor.tanggeng

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dordanor.tanggeng.module.MainActivity
import com.dordanor.tanggeng.module.SettingActivity
import com.dordanor.tanggeng.module.goods.AddressManagerActivity
import com.dordanor.tanggeng.module.mine.*
import com.dordanor.tanggeng.module.mine.balance.BalanceActivity
import com.dordanor.tanggeng.module.mine.coupon.CouponActivity
import com.dordanor.tanggeng.module.mine.order.OrderActivity
import com.dordanor.tanggeng.widget.MyWebActivity
import com.flyco.tablayout.CommonTabLayout
import com.szw.framelibrary.app.MyApplication
import org.junit.Assert.*
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.Host

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @Before fun objectBox() = assumeTrue(Host.objectBoxLoads)

    private val server get() = Host.server

    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent()) = Robolectric.buildActivity(c, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup()

    private fun text(a: Activity) = Host.texts(a.window.decorView)

    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun mineTabShowsUserAndOpensEachEntry() {
        val u = Host.signIn()
        server.credit(u.id, 12.5)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = c.get()
        val bar = main.findViewById<CommonTabLayout>(R.id.mainTabBar)
        bar.getChildAt(3).performClick()
        val masked = u.phone.take(3) + "****" + u.phone.takeLast(4)
        assertTrue(Host.idleUntil { text(main).contains(masked) })
        val t = text(main)
        assertTrue(t.toString(), t.containsAll(listOf("12.50元", "0张", "200")))

        val entries = mapOf(
            R.id.bt_userinfo to EditUserInfoActivity::class.java, R.id.btSignIn to MyWebActivity::class.java,
            R.id.tvSetting to SettingActivity::class.java, R.id.llBalance to BalanceActivity::class.java,
            R.id.llCoupon to CouponActivity::class.java, R.id.llScore to ScoreActivity::class.java,
            R.id.tvQuanBuDingDan to OrderActivity::class.java, R.id.tvMycollect to MyCollectionActivity::class.java,
            R.id.tvBrowsingHistory to HistoryActivity::class.java, R.id.tvCollectStore to CollectStoreActivity::class.java,
            R.id.tvMyEvaluate to MyCommentListActivity::class.java, R.id.tvMyAddress to AddressManagerActivity::class.java)
        while (shadowOf(main).nextStartedActivity != null) Unit
        entries.forEach { (id, cls) ->
            main.findViewById<View>(id).performClick()
            assertEquals(cls.name, next(main).component!!.className)
        }
        main.findViewById<View>(R.id.tvDaiFuKuan).performClick()
        assertEquals(1, next(main).getIntExtra("position", -1))
        main.findViewById<View>(R.id.btSignIn).performClick()
        assertTrue(next(main).getStringExtra(MyWebActivity.Intent_Url)!!.contains("Sign.aspx?userId=${u.id}&requestCheck="))

        // logged out: back on the screen the tab bar turns to home
        MyApplication.setUser(null)
        c.pause().resume()
        assertEquals(0, bar.currentTab)
    }
}
