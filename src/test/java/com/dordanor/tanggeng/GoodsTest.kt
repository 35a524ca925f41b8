/*
 * Robolectric tests of the goods detail screen and the screens it leads to: spec and quantity
 * choice, adding to the cart, buy now, reviews, coupons, favourites, the shop page and its goods
 * lists, and history. Each test signs in through Host, opens activities with start() or detail(),
 * taps views found by their text or id, and waits with Host.idleUntil. The helpers shows(), text()
 * and started() throw AssertionErrors that name what is missing, and settled() waits out progress
 * dialogs and list refreshes before the next tap. field() reads private popups by reflection when
 * a test has no other way to reach them.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.dordanor.tanggeng.module.CartActivity
import com.dordanor.tanggeng.module.goods.CommentListActivity
import com.dordanor.tanggeng.module.goods.GoodsConfirmActivity
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.dordanor.tanggeng.module.goods.GoodsShopActivity
import com.dordanor.tanggeng.module.goods.GoodsShopSearchResultActivity
import com.dordanor.tanggeng.module.mine.CollectStoreActivity
import com.dordanor.tanggeng.module.mine.HistoryActivity
import com.dordanor.tanggeng.module.mine.MyCollectionActivity
import com.dordanor.tanggeng.module.mine.coupon.CouponActivity
import razerdp.basepopup.BasePopupWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.Host
import java.time.Duration

/** A tall screen, so that whole lists show and reach their load-more row. */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner::class)
class GoodsTest {
    /**
     * A failed assumption skips every test here when Host.objectBoxLoads is false.
     */
    @Before fun objectBox() = assumeTrue(Host.objectBoxLoads)

    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent()): T = Robolectric.buildActivity(c, i).setup().get()

    /**
     * Waits until goods data has loaded or the screen has started finishing, so unknown ids return
     * as well.
     */
    private fun detail(id: String) = start(GoodsDetailActivity::class.java, Intent().putExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId, id))
        .also { a -> assertTrue(Host.idleUntil { a.goodsBean != null || a.isFinishing }) }

    private fun shop(id: String) = start(GoodsShopActivity::class.java, Intent().putExtra(GoodsShopActivity.GoodsShop_Intent_ShopId, id))

    /** The next activity the screen started, past the empty intents the login gate starts when logged in. */
    private fun started(a: Activity): Intent {
        var next: Intent? = null
        // Drains started intents, skipping those with no component, until one names a screen; the
        // AssertionError then lists the texts on screen.
        Host.idleUntil(5) { next = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component != null }; next != null }
        return next ?: throw AssertionError("nothing started; shows ${texts(a)}")
    }

    /**
     * idleUntil's result is passed on; on a timeout this throws with the expected texts that never
     * appeared and all the texts that did.
     */
    private fun shows(root: () -> View, vararg t: String) = Host.idleUntil { Host.texts(root()).containsAll(t.toList()) }
        .also { if (!it) throw AssertionError("no ${t.toList() - Host.texts(root())} in ${Host.texts(root())}") }
    private fun shows(a: Activity, vararg t: String) = shows({ a.window.decorView }, *t)
    private fun texts(a: Activity) = Host.texts(a.window.decorView)
    private fun text(root: View, t: String) = Host.find(root, t) ?: throw AssertionError("no \"$t\" in ${Host.texts(root)}")
    private fun toast(t: String) = Host.idleUntil { ShadowToast.getTextOfLatestToast() == t }
    private fun <V : View> Activity.v(id: Int) = findViewById<V>(id)
    /**
     * Climbs superclasses until one declares a field named n. If none does, superclass eventually
     * becomes null and the search fails with an exception.
     */
    private fun <T> field(o: Any, n: String): T { var c: Class<*> = o.javaClass; while (c.declaredFields.none { it.name == n }) c = c.superclass; return c.getDeclaredField(n).apply { isAccessible = true }.get(o) as T }

    /**
     * Depth-first; returns the first EditText found, or null.
     */
    private fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
    /** Waits until the last request's progress dialog has closed and a's list has stopped refreshing and loading a page. */
    private fun settled(a: Activity? = null) = assertTrue(Host.idleUntil {
        // The latest dialog must be closed, and with a, no text may read "正在刷新..." or "正在加载...".
        ShadowDialog.getLatestDialog()?.isShowing != true && (a == null || texts(a).none { it == "正在刷新..." || it == "正在加载..." })
    })

    /** The view id in the list row that holds the text t. */
    private fun inRow(root: View, t: String, id: Int): View {
        // Starts from the text's parent and climbs until a view contains id, then returns that
        // view; a missing id ends in an exception at the top of the tree.
        var p = text(root, t).parent as View
        while (p.findViewById<View>(id) == null) p = p.parent as View
        return p.findViewById(id)
    }

    @Test
    fun goodsDetailShowsTheGoodsAndRecordsAFootprint() {
        Host.signIn()
        val a = detail("g1")
        assertTrue(shows(a, "自营 海南贵妃芒", "香甜多汁 当季鲜摘", "会员价39.90/箱", "市场价49.90/箱", "运费：¥8.00", "已售320",
            "2张优惠券可领", "产地直供", "坏果包赔", "优选自营店", "描述相符 4.8", "服务态度 4.9", "发货速度 4.7", "立即购买"))
        // The add-to-cart button and the spec chooser are shown for goods on sale. The review link
        // is gone because g1 has no reviews here.
        assertEquals(View.VISIBLE, a.v<View>(R.id.bt_addCard).visibility)
        assertEquals(View.VISIBLE, a.viewTop.findViewById<View>(R.id.bt_choose_type).visibility)
        assertEquals(View.GONE, a.viewTop.findViewById<View>(R.id.bt_more_goodsComment).visibility)

        // Opening the detail screen records a footprint, so the history list shows g1.
        val h = start(HistoryActivity::class.java)
        assertTrue(shows(h, "海南贵妃芒"))
    }

    @Test
    fun goodsPageLeftBeforeItsAnswersLeavesTheAppGoing() {
        Host.signIn()
        // the main looper hasn't run yet, so no answer has come back
        val c = Robolectric.buildActivity(GoodsDetailActivity::class.java, Intent().putExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId, "g1")).create().start().resume()
        c.get().onBackPressed()
        c.pause().stop().destroy()
        // The condition is never true, so the looper keeps running until idleUntil's limit, which
        // lets the late answers arrive after the screen is destroyed.
        Host.idleUntil(3) { false }
        assertTrue(shows(detail("g5"), "赣南脐橙"))
    }

    @Test
    fun unknownGoodsClosesAndSoldOutOrOffShelfGoodsCannotBeBought() {
        // Reads Host.server without signing in; this test does not sign in.
        Host.server
        val none = detail("nope")
        assertTrue(toast("商品不存在"))
        assertTrue(none.isFinishing)

        val soldOut = detail("g7")
        // Sold-out goods show this label on the confirm button, hide add-to-cart and make the
        // button unclickable.
        assertEquals("商品已售罄", soldOut.v<TextView>(R.id.bt_confirm).text.toString())
        assertEquals(View.GONE, soldOut.v<View>(R.id.bt_addCard).visibility)
        assertFalse(soldOut.v<View>(R.id.bt_confirm).isClickable)
        assertEquals("商品已下架", detail("g9").v<TextView>(R.id.bt_confirm).text.toString())
    }

    @Test
    fun specPopChoosesSkuAndQuantityThenAddsToCartMergingTheLine() {
        Host.signIn()
        val a = detail("g1")
        Host.tap(a.v(R.id.bt_addCard))
        val pop = a.classifyPop.popupWindowView
        assertTrue(a.classifyPop.popupWindow.isShowing)
        assertTrue(shows({ pop }, "库存40件", "中果2.5kg", "大果5kg"))
        // Choosing a spec updates the popup's price and stock, and also the spec label on the
        // detail screen.
        Host.tap(text(pop, "大果5kg"))
        assertTrue(shows({ pop }, "¥69.90", "库存10件"))
        assertEquals("大果5kg", a.viewTop.findViewById<TextView>(R.id.tv_goodsType).text.toString())
        // Two taps on add take the count from 1 to 3.
        Host.tap(pop.findViewById(R.id.add)); Host.tap(pop.findViewById(R.id.add))
        assertEquals("3", pop.findViewById<TextView>(R.id.count).text.toString())
        Host.tap(pop.findViewById(R.id.addCar))
        assertTrue(toast("已加入购物车"))
        Host.idleUntil { !a.classifyPop.popupWindow.isShowing }
        // Opening the popup again keeps the chosen spec and count, so this adds 3 more to the same
        // line.
        Host.tap(a.v(R.id.bt_addCard))
        Host.tap(pop.findViewById(R.id.addCar))
        assertTrue(Host.idleUntil { !a.classifyPop.popupWindow.isShowing })

        Host.tap(a.v(R.id.bt_cart))
        val cart = start(CartActivity::class.java, started(a))
        assertTrue(shows(cart, "海南贵妃芒", "大果5kg"))
        // The two additions merge into one line with count 6 instead of two lines.
        assertEquals("6", (inRow(cart.window.decorView, "大果5kg", R.id.count) as TextView).text.toString())
    }

    @Test
    fun buyNowOpensTheConfirmScreenWithTheChosenGoods() {
        Host.signIn()
        val a = detail("g2")
        Host.tap(a.v(R.id.bt_confirm))
        val pop = a.classifyPop.popupWindowView
        assertTrue(shows({ pop }, "库存100件"))
        Host.tap(pop.findViewById(R.id.add))
        Host.tap(pop.findViewById(R.id.buy))
        val i = started(a)
        assertEquals(GoodsConfirmActivity::class.java.name, i.component!!.className)
        val json = i.getStringExtra(GoodsConfirmActivity.GoodsConfirm_Intent_shopInfo)!!
        // Buy now goes straight to the confirm screen with a one-shop JSON extra holding the
        // spec-less g2 at count 2.
        assertTrue(json, json.contains("\"sid\":\"s1\"") && json.contains("\"gid\":\"g2\"") && json.contains("\"count\":\"2\""))
    }

    @Test
    fun specPopRefusesWithoutSkuWithoutStockAndPastTheStock() {
        Host.signIn()
        val a = detail("g10")
        Host.tap(a.v(R.id.bt_addCard))
        val pop = a.classifyPop.popupWindowView
        assertTrue(shows({ pop }, "芥末味"))
        Host.tap(pop.findViewById(R.id.addCar))
        assertTrue(toast("请选择商品规格"))
        Host.tap(text(pop, "芥末味"))
        // A spec with no stock hides add-to-cart. Buy still shows and refuses with a toast.
        assertTrue(shows({ pop }, "库存0件", "暂时缺货"))
        assertEquals(View.GONE, pop.findViewById<View>(R.id.addCar).visibility)
        Host.tap(pop.findViewById(R.id.buy))
        assertTrue(toast("商品库存不足"))

        Host.tap(text(pop, "原味"))
        // Reads the stock number out of the popup's "库存N件" text.
        val stock = Host.texts(pop).first { it.startsWith("库存") }.removeSurrounding("库存", "件").toInt()
        Host.tap(pop.findViewById(R.id.count))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        edit(dialog.window!!.decorView)!!.setText("${stock + 5}")
        Host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // Typing 5 more than the stock caps the count at the stock.
        assertEquals("$stock", pop.findViewById<TextView>(R.id.count).text.toString())
        Host.tap(pop.findViewById(R.id.add))
        assertTrue(toast("已超出库存数量"))
        Host.tap(pop.findViewById(R.id.addCar))
        assertTrue(toast("已加入购物车"))
        Host.idleUntil { !a.classifyPop.popupWindow.isShowing }
        Host.tap(a.v(R.id.bt_addCard))
        Host.tap(pop.findViewById(R.id.addCar))
        // The cart already holds the whole stock, so adding the same count again is refused.
        assertTrue(toast("库存不足"))
    }

    @Test
    fun reviewsAreCountedAndListedPerTag() {
        val u = Host.signIn()
        // the newest (listed first) has a picture; "一般" only an empty picture path
        listOf(5 to "很好吃", 4 to "不错", 3 to "一般", 1 to "太差了", 5 to "回购").forEachIndexed { i, (s, c) ->
            when (i) { 4 -> Host.server.addComment(u.id, "g12", s, c, "img/j1.png"); 2 -> Host.server.addComment(u.id, "g12", s, c, ""); else -> Host.server.addComment(u.id, "g12", s, c) }
        }
        val a = detail("g12")
        assertTrue(shows(a, "查看全部评价(5)", "回购", "太差了"))
        a.viewTop.findViewById<View>(R.id.bt_more_goodsComment).performClick()
        val c = start(CommentListActivity::class.java, started(a))
        // Good covers scores 5, 4 and 5 (3 reviews), neutral the 3 and bad the 1. The picture tag
        // counts 2, so the empty path counts as a picture.
        assertTrue(shows(c, "全部(5)", "好评(3)", "有图(2)", "中评(1)", "差评(1)", "回购", "太差了", "一般", "不错", "很好吃"))
        // The picture list is shown for the review that has a picture.
        assertTrue(inRow(c.window.decorView, "回购", R.id.mRecyclerView).isShown)
        settled(c)
        Host.tap(text(c.window.decorView, "中评(1)"))
        // Switching the tag reloads the list; the wait ends once a review outside that tag has
        // gone.
        assertTrue(Host.idleUntil { "不错" !in texts(c) })
        assertTrue(texts(c).contains("一般") && "回购" !in texts(c))
        assertFalse(inRow(c.window.decorView, "一般", R.id.mRecyclerView).isShown)   // not the row's earlier picture
        settled(c)
        Host.tap(text(c.window.decorView, "有图(2)"))
        assertTrue(Host.idleUntil { "回购" in texts(c) && "一般" in texts(c) && "不错" !in texts(c) })
    }

    @Test
    fun couponIsReceivedOnceAndShowsInMyCoupons() {
        Host.signIn()
        val a = detail("g5")
        assertTrue(shows(a, "1张优惠券可领"))
        a.viewTop.findViewById<View>(R.id.bt_coupon).performClick()
        // couponPop is private, so it is read by reflection.
        val pop = field<BasePopupWindow>(a, "couponPop")
        assertTrue(Host.idleUntil { pop.popupWindow.isShowing && Host.find(pop.popupWindowView, "满30元可用") != null })
        Host.tap(text(pop.popupWindowView, "满30元可用"))
        assertTrue(toast("领取成功"))
        // Advances the main looper's clock three seconds before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Host.tap(text(pop.popupWindowView, "满30元可用"))
        // A second tap on the same coupon is refused by the server.
        assertTrue(toast("您已领取过该优惠券"))

        val mine = start(CouponActivity::class.java)
        assertTrue(shows(mine, "果园直供"))
    }

    @Test
    fun favouriteGoodsToggleOnDetailListAndUnfavourite() {
        Host.signIn()
        val names = listOf("g3" to "烟台红富士苹果", "g8" to "高筋面粉", "g11" to "焦糖瓜子", "g12" to "开心果", "g2" to "进口香蕉", "g6" to "阿克苏冰糖心苹果")
        names.forEach { (id, _) ->
            val a = detail(id)
            Host.tap(a.v(R.id.bt_favorite))
            settled()
        }
        val off = detail("g6")
        // The test's first loop favourited g6, so opening it again shows isCollect "1"; tapping
        // turns it off.
        assertEquals("1", off.goodsBean!!.isCollect)
        Host.tap(off.v(R.id.bt_favorite))
        settled()
        assertEquals("0", detail("g6").goodsBean!!.isCollect)

        val list = start(MyCollectionActivity::class.java)
        // The favourites list holds the first five goods and ends in the no-more-data row, so the
        // whole list has loaded.
        assertTrue(shows(list, "没有更多数据了", *names.dropLast(1).map { it.second }.toTypedArray()))
        assertFalse("阿克苏冰糖心苹果" in texts(list))
        settled(list)
        // Tapping the like icon unfavourites the goods and removes its row, and the rows after it
        // stay.
        Host.tap(inRow(list.window.decorView, "高筋面粉", R.id.iv_like))
        assertTrue(Host.idleUntil { "高筋面粉" !in texts(list) && "开心果" in texts(list) })
        settled(list)
        Host.tap(inRow(list.window.decorView, "开心果", R.id.tv_goods_name))
        assertEquals("g12", started(list).getStringExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId))
    }

    @Test
    fun shopPageFavouritesAndOpensItsGoodsByStatusKeywordAndCategory() {
        Host.signIn()
        val a = detail("g1")
        Host.tap(a.v(R.id.bt_goodsStore))
        val s = start(GoodsShopActivity::class.java, started(a))
        assertTrue(shows(s, "优选自营店", "海南贵妃芒", "东北五常大米"))
        // Counts for all goods, new goods and hot goods, in that order.
        assertEquals(listOf("5", "2", "2"), listOf(R.id.tv_goodsShop_allGoodsCount, R.id.tv_goodsShop_newGoodsCount, R.id.tv_goodsShop_hotGoodsCount)
            .map { s.v<TextView>(it).text.toString() })
        // Reads the fan count from the "N人收藏" text; each toggle moves it by one.
        val fans = s.v<TextView>(R.id.tv_goodsShop_favoriteCount).text.toString().removeSuffix("人收藏").toInt()
        Host.tap(s.v(R.id.bt_goodsShop_favorite))
        assertTrue(shows(s, "已收藏", "${fans + 1}人收藏"))
        Host.tap(s.v(R.id.bt_goodsShop_favorite))
        assertTrue(shows(s, "收藏", "${fans}人收藏"))

        Host.tap(s.v(R.id.bt_goodsShop_hotGoods))
        val hot = start(GoodsShopSearchResultActivity::class.java, started(s))
        assertTrue(shows(hot, "海南贵妃芒", "进口香蕉", "没有更多数据了"))
        assertFalse("烟台红富士苹果" in texts(hot))

        Host.tap(s.v(R.id.bt_goodsShop_allGoods))
        val all = start(GoodsShopSearchResultActivity::class.java, started(s))
        assertTrue(shows(all, "没有更多数据了"))
        Host.tap(all.v(R.id.bt_sort4))
        val order = listOf("进口香蕉", "高筋面粉", "烟台红富士苹果", "海南贵妃芒", "东北五常大米")
        // After sorting, the goods show in this order among the shop's five goods.
        assertTrue(Host.idleUntil { texts(all).filter { it in order } == order })

        Host.tap(s.v(R.id.mTitle))
        val search = start(GoodsShopSearchResultActivity::class.java, started(s))
        search.v<EditText>(R.id.editText).setText("大米")
        // The search runs on the keyboard's search action, not on a button.
        search.v<EditText>(R.id.editText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(Host.idleUntil { texts(search).contains("东北五常大米") && "海南贵妃芒" !in texts(search) })

        Host.tap(s.v(R.id.mRightImg))
        val pop = field<BasePopupWindow>(s, "goodsShopClassifyPop")
        // The category popup lists both levels; choosing a sub-category opens a list holding only
        // its goods.
        assertTrue(shows({ pop.popupWindowView }, "水果", "进口水果", "国产水果", "粮油"))
        Host.tap(text(pop.popupWindowView, "国产水果"))
        val cate = start(GoodsShopSearchResultActivity::class.java, started(s))
        assertTrue(shows(cate, "海南贵妃芒", "烟台红富士苹果", "没有更多数据了"))
        assertFalse("进口香蕉" in texts(cate))
    }

    @Test
    fun favouriteShopsListUnfavouritesAndOpensTheShop() {
        Host.signIn()
        listOf("s2" to "果园直供", "s3" to "零食小铺").forEach { (id, name) ->
            val s = shop(id)
            assertTrue(shows(s, name, "收藏"))
            Host.tap(s.v(R.id.bt_goodsShop_favorite))
            assertTrue(shows(s, "已收藏"))
        }
        val list = start(CollectStoreActivity::class.java)
        assertTrue(shows(list, "果园直供", "零食小铺"))
        settled(list)
        // Tapping the shop's name view in the row unfavourites it, which removes the row.
        Host.tap(inRow(list.window.decorView, "果园直供", R.id.collectStoreShopTv))
        assertTrue(Host.idleUntil { "果园直供" !in texts(list) && "零食小铺" in texts(list) })
        settled(list)
        Host.tap(text(list.window.decorView, "零食小铺"))
        // Tapping a remaining shop opens its page, with the shop id in the intent.
        assertEquals("s3", started(list).getStringExtra(GoodsShopActivity.GoodsShop_Intent_ShopId))
    }
}
