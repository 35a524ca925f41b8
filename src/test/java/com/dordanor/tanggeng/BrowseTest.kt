/*
 * Drives the app's browsing screens under Robolectric: city choice, location, the home page and
 * its guess-you-like paging, the category tree, goods and shop search with their history, goods
 * list sorting and the web pages. Each test reads Host.server first, seeds the ObjectBox store,
 * then opens screens through open(), which records each controller so the @After close() can
 * pause, stop and destroy them in reverse order. started() empties the queue of started intents,
 * runs one action and returns the intent it started, and opens() checks that intent's target and
 * extras. The result is fed back to open(), which chains one screen into the next. Views are found
 * and tapped by their visible text through Host, and checks wait with Host.idleUntil until the
 * expected texts appear.
 */
package com.dordanor.tanggeng

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.dordanor.tanggeng.app.ToolApplication
import com.dordanor.tanggeng.bean.CityBean
import com.dordanor.tanggeng.bean.GoodsBean
import com.dordanor.tanggeng.bean.SearchGoodsBean
import com.dordanor.tanggeng.bean.SearchStoreBean
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.CityListActivity
import com.dordanor.tanggeng.module.MainActivity
import com.dordanor.tanggeng.module.SettingActivity
import com.dordanor.tanggeng.module.goods.GoodsClassifyListActivity
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.dordanor.tanggeng.module.goods.GoodsShopActivity
import com.dordanor.tanggeng.module.mine.balance.RechargeActivity
import com.dordanor.tanggeng.module.search.SearchActivity
import com.dordanor.tanggeng.module.search.SearchStoreListActivity
import com.dordanor.tanggeng.service.LocationService
import com.dordanor.tanggeng.widget.MyWebActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.map.geolocation.TencentLocationManager
import org.junit.After
import org.junit.Assert.*
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.Host
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Screens write chosen cities and search history here, and tests read those rows back through
     * the same store.
     */
    private val store get() = ToolApplication.getAPP(app).boxStore
    /**
     * Every controller built by open(), in opening order, so teardown can end them newest first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Skips each test instead of failing it when Host.objectBoxLoads is false, because every test
     * here reads or seeds the store.
     */
    @Before fun objectBox() = assumeTrue(Host.objectBoxLoads)

    /**
     * Location permissions are granted before any screen starts, so the location path runs without
     * asking for them.
     */
    @Before fun located() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Ends what the test opened, so no screen stays subscribed to the app-wide RxBus. */
    @After fun close() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Empties CityBean and stores one row, so exactly one city is chosen. The constructor takes
     * the name first and the id third: city("1", "深圳") leaves the single row "1 深圳".
     */
    private fun city(id: String, name: String) = store.boxFor(CityBean::class.java).run { removeAll(); put(CityBean(name, null, id)) }

    @Suppress("UNCHECKED_CAST")
    private fun <A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).also { opened.add(it) }.setup().get()

    /** Ends a screen that finished itself, as Android does (it leaves the RxBus). */
    private fun close(a: Activity) = opened.first { it.get() === a }.run { pause().stop().destroy() }

    private fun main(): MainActivity = open(Intent(app, MainActivity::class.java))

    /** The screen that action starts. */
    private fun started(action: () -> Unit): Intent {
        // Drains earlier starts so that the read after the action can only return something the
        // action itself started. If the action starts several screens, only the first is returned.
        while (shadowOf(app).nextStartedActivity != null) Unit
        action()
        return shadowOf(app).nextStartedActivity ?: throw AssertionError("nothing started")
    }

    /**
     * Compares each given extra with equals, using its key as the message, and returns the same
     * intent so it can be passed on to open(). Extras not listed are not checked, and a missing
     * key reads as null and fails.
     */
    private fun Intent.opens(cls: Class<*>, vararg extras: Pair<String, Any>): Intent = apply {
        assertEquals(cls.name, component!!.className)
        extras.forEach { (k, v) -> assertEquals(k, v, this.extras!!.get(k)) }
    }

    private fun texts(a: Activity) = Host.texts(a.window.decorView)
    /**
     * Passes only once all the given texts are on screen together. On failure the message lists
     * the wanted texts beside the texts found.
     */
    private fun shows(a: Activity, vararg t: String) = assertTrue("${t.toList()} in ${texts(a)}", Host.idleUntil { texts(a).containsAll(t.toList()) })
    /** Scrolls view into sight, as a user would, and taps it. */
    private fun tap(v: View) {
        // Waits for layout, so the rectangle below has a real size. The wait's result is ignored,
        // so the tap goes ahead even on a view that never got a width.
        Host.idleUntil(2) { v.width > 0 }
        // With immediate set to true, the scrolling parents jump at once so the whole view is
        // inside them before the tap.
        v.requestRectangleOnScreen(android.graphics.Rect(0, 0, v.width, v.height), true)
        Host.tap(v)
    }
    /**
     * Waits for a view showing t. If none ever appears, the !! fails the test at this point.
     */
    private fun tap(a: Activity, t: String) { Host.idleUntil { Host.find(a.window.decorView, t) != null }; tap(Host.find(a.window.decorView, t)!!) }
    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    /** Types text into the search field and presses the keyboard's search key. */
    private fun search(a: Activity, text: String) {
        // onEditorAction calls the field's editor-action listener just as the keyboard's search
        // key would.
        a.findViewById<EditText>(R.id.editText).run { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // Peeks without taking the intent off the queue, so started() can still return it. After a
        // search that starts nothing, the wait's result is ignored.
        Host.idleUntil(1) { shadowOf(app).peekNextStartedActivity() != null }
    }

    /**
     * The history tags' texts in display order. The tests compare this list for order, not only
     * for content.
     */
    private fun history(root: View) = Host.texts(root.findViewById(R.id.mHistoryTagFlow))

    /** The goods list once it has paged to its end. */
    private fun paged(a: Activity, expected: List<String>) {
        // Scrolling to the last item makes the list fetch its next page. The loop repeats until
        // the names match exactly and the end-of-list text is shown, so six expected names mean
        // the list loaded every page and then an empty one.
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertTrue("${names(a)}", Host.idleUntil {
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            names(a) == expected && Host.texts(rv).contains("没有更多数据了")
        })
    }

    /**
     * Reads the adapter's data rather than the views, so items scrolled out of sight are counted
     * too.
     */
    @Suppress("UNCHECKED_CAST")
    private fun names(a: Activity) = (a.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as com.chad.library.adapter.base.BaseQuickAdapter<GoodsBean, *>).data.map { it.name }

    // ---------------------------------------------------------------- city

    @Test
    fun choosingCityStoresOnlyItAndHomeReloadsForIt() {
        // With no city stored, MainActivity asks for one itself by starting CityListActivity for a
        // result.
        Host.server; store.boxFor(CityBean::class.java).removeAll()
        val main = main()
        shows(main, "新鲜水果")
        // The 上海 announcement is absent until 上海 has been picked.
        assertFalse(texts(main).contains("上海站开业，果园直供到家"))
        // Takes the request main made on its own at startup. Its intent is reused below to deliver
        // the result.
        val ask = shadowOf(main).nextStartedActivityForResult
        val pick = open<CityListActivity>(ask.intent.opens(CityListActivity::class.java))
        shows(pick, "城市选择", "定位中", "G", "广州", "S", "深圳", "上海")
        tap(pick, "上海")
        assertTrue(pick.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        // The tapped city is stored as id 3, and it is the only row.
        assertEquals(listOf("3 上海"), store.boxFor(CityBean::class.java).all.map { "${it.id} ${it.name}" })
        // Robolectric does not hand a finished screen's result back by itself. receiveResult calls
        // main's onActivityResult with null data.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)
        shows(main, "上海", "上海站开业，果园直供到家")

        tap(main, R.id.tv_city)
        val again = shadowOf(main).nextStartedActivityForResult
        val pick2 = open<CityListActivity>(again.intent)
        tap(pick2, "广州")
        // A second pick replaces the first row rather than adding one beside it.
        assertEquals(listOf("2 广州"), store.boxFor(CityBean::class.java).all.map { "${it.id} ${it.name}" })
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK, null)
        // Home reloads for 广州, and the 上海-only text goes away again.
        assertTrue(Host.idleUntil { texts(main).contains("广州") && !texts(main).contains("上海站开业，果园直供到家") })
    }

    // ---------------------------------------------------------------- location

    @Test
    fun locationReachesCityListWhichPicksTheLocatedOpenCity() {
        // With a city already stored, the city list is opened here by tapping the city label.
        Host.server; city("1", "深圳")
        val main = main()
        // Main started LocationService. Robolectric only records that start, so the test builds
        // the service and runs its start command itself.
        val service = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, service.component!!.className)
        Robolectric.buildService(LocationService::class.java, service).create().startCommand(0, 1)
        val pick = open<CityListActivity>(started { tap(main, R.id.tv_city) })
        shows(pick, "定位中", "上海")
        TencentLocationManager.getInstance(app).locate("上海市", 31.23, 121.47)
        // The located name is shown with its 市 suffix, yet picking it stores the open city 上海 with
        // id 3.
        shows(pick, "上海市")
        tap(pick, "上海市")
        assertTrue(pick.isFinishing)
        assertEquals(listOf("3 上海"), store.boxFor(CityBean::class.java).all.map { "${it.id} ${it.name}" })

        // a city that is not open: the located text stays, nothing is stored
        TencentLocationManager.getInstance(app).locate("杭州市", 30.27, 120.15)
        // Opened after the new fix without another locate call, this list still shows the latest
        // located city.
        val pick2 = open<CityListActivity>(Intent(app, CityListActivity::class.java))
        shows(pick2, "杭州市", "上海")
        tap(pick2, "杭州市")
        // Tapping a located city that is not in the open list shows a toast, keeps the screen open
        // and leaves the stored city as it was.
        assertEquals("当前城市暂未开通", ShadowToast.getTextOfLatestToast())
        assertFalse(pick2.isFinishing)
        assertEquals(listOf("3 上海"), store.boxFor(CityBean::class.java).all.map { "${it.id} ${it.name}" })
    }

    // ---------------------------------------------------------------- home

    @Test
    fun homeShowsEverySectionAndEachItemOpensWhatItsMarkTypeSays() {
        // Signed in, because the sign-in link carries the user's id.
        Host.server; city("1", "深圳"); Host.signIn()
        val main = main()
        shows(main, "深圳", "新鲜水果", "帮助中心", "赣南脐橙果园现摘，限时特价", "进口香蕉", "烟台红富士苹果", "东北五常大米", "每日坚果",
            "阿克苏冰糖心苹果", "焦糖瓜子")
        started { tap(main, R.id.banner) }.opens(GoodsDetailActivity::class.java, "GoodsDetail_Intent_GoodsId" to "g1", "searchContent" to "贵妃芒上市")
        started { tap(main, "新鲜水果") }.opens(GoodsClassifyListActivity::class.java, "GoodsClassify_Intent_Id" to "c1", "type" to "0", "searchContent" to "新鲜水果")
        started { tap(main, "余额充值") }.opens(RechargeActivity::class.java)
        // Only the prefix is checked, since the rest of the URL is the signed-in user's id.
        assertTrue(started { tap(main, "每日签到") }.opens(MyWebActivity::class.java, MyWebActivity.Intent_Title to "签到")
            .getStringExtra(MyWebActivity.Intent_Url)!!.startsWith(Urls.sign + "userId="))
        started { tap(main, "帮助中心") }.opens(MyWebActivity::class.java, MyWebActivity.Intent_Url to Urls.helpList)
        started { tap(main, "自营店") }.opens(GoodsShopActivity::class.java, "GoodsShop_Intent_ShopId" to "s1")
        Host.idleUntil { Host.find(main.window.decorView, "满99元包邮") != null }
        started { tap(main, "满99元包邮") }.opens(MyWebActivity::class.java, MyWebActivity.Intent_Url to Urls.url + "Mobile/AboutUS.aspx", MyWebActivity.Intent_Title to "满99元包邮")
        // The row at adapter position 3 must already be bound, or the !! fails. Its entry opens
        // the classify list with type "1", where the category entry above sends "0".
        started { tap(main.findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(3)!!.itemView) }.opens(GoodsClassifyListActivity::class.java, "GoodsClassify_Intent_Id" to "a1", "type" to "1", "searchContent" to "限时特价")
        started { tap(main, "进口香蕉") }.opens(GoodsDetailActivity::class.java, "GoodsDetail_Intent_GoodsId" to "g2")
        started { tap(main, "焦糖瓜子") }.opens(GoodsDetailActivity::class.java, "GoodsDetail_Intent_GoodsId" to "g11")
    }

    @Test
    fun guessYouLikePagesUntilAnEmptyPageAndRefreshStartsAgain() {
        Host.server; city("1", "深圳")
        val main = main()
        // The first child of this container is itself a RecyclerView. count() reads 0 until that
        // child and its adapter exist.
        val guess = main.findViewById<RecyclerView>(R.id.mGussRecyclerView)
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val scroll = refresh.getChildAt(0)
        fun count() = ((guess.getChildAt(0) as? RecyclerView)?.adapter?.itemCount ?: 0)
        fun pull(dy: Int) {
            // A negative dy scrolls the content to its far end first and drags up to load more. A
            // positive dy scrolls to the top and drags down to refresh.
            scroll.scrollTo(0, if (dy < 0) 100000 else 0); Host.drag(refresh, dy)
            // Waits until the footer and header no longer show their loading or refreshing text.
            assertTrue(Host.idleUntil { Host.texts(refresh).none { it == "正在加载..." || it == "正在刷新..." } })
        }
        assertTrue(Host.idleUntil { count() == 4 })
        // Pages hold 4, 4 and 3 items (4, 8, 11). The next page is empty, so the count stays at
        // 11, and a refresh goes back to the first 4.
        pull(-400); assertEquals(8, count())
        pull(-400); assertEquals(11, count())
        assertTrue(Host.texts(guess).containsAll(listOf("每日坚果", "东北五常大米", "开心果", "高筋面粉")))
        pull(-400); assertEquals(11, count())
        pull(400); assertEquals(4, count())
        assertFalse(Host.texts(guess).contains("开心果"))
    }

    // ---------------------------------------------------------------- categories

    @Test
    fun categoryTreeLoadsSubCategoriesPerRootAndThirdLevelSearchesItsName() {
        Host.server; city("1", "深圳")
        val main = main()
        tap(main, "分类")
        // Root names carry a line break. Second-level headers are written with dashes around the
        // name.
        shows(main, "新鲜\n水果", "粮油\n调味", "休闲\n零食", "-  热带水果  -", "芒果", "香蕉", "-  时令水果  -", "苹果")
        tap(main, "粮油\n调味")
        shows(main, "-  米面杂粮  -", "大米", "面粉", "-  食用油  -", "花生油")
        // Picking another root replaces the sub-categories instead of adding to them.
        assertFalse(texts(main).contains("芒果"))
        val list = open<GoodsClassifyListActivity>(started {
            // Taps the icon of the third-level 大米 item, found through the parent of its label.
            tap((Host.find(main.window.decorView, "大米")!!.parent as View).findViewById<View>(R.id.sanjiimage))
        }.opens(GoodsClassifyListActivity::class.java, "searchContent" to "大米"))
        // Unlike the home category entry, a third-level item sends no type extra.
        assertNull(list.intent.getStringExtra("type"))
        shows(list, "大米", "自营 东北五常大米", "¥ 59.00/袋")
    }

    // ---------------------------------------------------------------- search

    @Test
    fun goodsSearchKeepsHistoryNewestFirstAndOpensTheGoodsList() {
        Host.server; city("1", "深圳"); store.boxFor(SearchGoodsBean::class.java).removeAll()
        val main = main()
        val s1 = open<SearchActivity>(started { tap(main, R.id.bt_search) }.opens(SearchActivity::class.java, "Intent_isShowSoft" to true))
        shows(s1, "商品", "店铺", "芒果", "苹果", "大米", "坚果")
        // The history section stays hidden while no goods search is stored.
        assertEquals(View.GONE, s1.findViewById<View>(R.id.historyLay).visibility)
        // Text made only of spaces starts nothing, and the search screen stays open.
        search(s1, "   ")
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(s1.isFinishing)
        // The query is trimmed before it is sent, so " 芒果 " arrives as 芒果.
        val list = open<GoodsClassifyListActivity>(started { search(s1, " 芒果 ") }.opens(GoodsClassifyListActivity::class.java, "searchContent" to "芒果"))
        assertTrue(s1.isFinishing); close(s1)
        shows(list, "芒果", "自营 海南贵妃芒", "小台农芒果")
        // A list reached from search hides its title, while one reached from a category hides its
        // search bar instead (see below).
        assertEquals(View.GONE, list.findViewById<View>(R.id.mTitle).visibility)

        val s2 = open<SearchActivity>(Intent(app, SearchActivity::class.java))
        assertEquals(listOf("芒果"), history(s2.window.decorView))
        val hot = s2.findViewById<View>(R.id.mHotTagFlow)
        // Tapping a hot tag counts as a search and puts that word at the front of the history.
        started { tap(Host.find(hot, "大米")!!) }.opens(GoodsClassifyListActivity::class.java, "searchContent" to "大米"); close(s2)
        val s3 = open<SearchActivity>(Intent(app, SearchActivity::class.java))
        assertEquals(listOf("大米", "芒果"), history(s3.window.decorView))
        started { search(s3, "芒果") }; close(s3)
        val s4 = open<SearchActivity>(Intent(app, SearchActivity::class.java))
        val tags = s4.findViewById<View>(R.id.mHistoryTagFlow)
        // Searching 芒果 again moves it to the front without adding a second 芒果 entry.
        assertEquals(listOf("芒果", "大米"), history(s4.window.decorView))

        // a long press shows the tag's delete mark, which removes that entry only
        (Host.find(tags, "大米")!!.parent as View).performLongClick()
        // Child 1 of the tag's parent is the delete mark that the long press revealed.
        tap((Host.find(tags, "大米")!!.parent as android.view.ViewGroup).getChildAt(1))
        assertEquals(listOf("芒果"), history(s4.window.decorView))
        // the delete button clears all once the dialog is confirmed
        tap(s4, R.id.bt_delete)
        // The history is cleared only after the dialog's positive button is pressed.
        tap((ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(View.GONE, s4.findViewById<View>(R.id.historyLay).visibility)
        assertEquals(0, store.boxFor(SearchGoodsBean::class.java).count())
    }

    @Test
    fun shopSearchKeepsItsOwnHistoryAndListsShopsWithTheirGoods() {
        Host.server; city("1", "深圳"); store.boxFor(SearchStoreBean::class.java).removeAll(); store.boxFor(SearchGoodsBean::class.java).removeAll()
        val s1 = open<SearchActivity>(Intent(app, SearchActivity::class.java))
        // On the shop tab, queries go to SearchStoreBean and leave the goods history empty.
        tap(s1, "店铺")
        val i = started { search(s1, "果园") }.opens(SearchStoreListActivity::class.java, "searchContent" to "果园"); close(s1)
        assertEquals(listOf("果园"), store.boxFor(SearchStoreBean::class.java).all.map { it.searchContent })
        assertEquals(0, store.boxFor(SearchGoodsBean::class.java).count())
        val list = open<SearchStoreListActivity>(i)
        shows(list, "果园", "果园直供", "赣南脐橙", "阿克苏冰糖心苹果", "小台农芒果", "没有更多数据了")
        assertTrue(texts(list).any { it.startsWith("粉丝 ") })
        // Shops that do not match the query are not listed.
        assertFalse(texts(list).contains("优选自营店"))
        started { tap(list, "果园直供") }.opens(GoodsShopActivity::class.java, "GoodsShop_Intent_ShopId" to "s2")
        started { tap(list, "阿克苏冰糖心苹果") }.opens(GoodsDetailActivity::class.java, "GoodsDetail_Intent_GoodsId" to "g6")

        // The search bar reopens SearchActivity on the shop tab with the same query, and the shop
        // list finishes itself.
        val again = started { tap(list, R.id.searchLay) }.opens(SearchActivity::class.java, SearchActivity.Intent_Position to 1, "searchContent" to "果园")
        assertTrue(list.isFinishing)
        val s2 = open<SearchActivity>(again)
        assertEquals("果园", s2.findViewById<EditText>(R.id.editText).text.toString())
        // The goods fragment is hidden, and the shop fragment shows its own history.
        assertTrue(s2.supportFragmentManager.fragments[0].isHidden)
        assertEquals(listOf("果园"), history(s2.supportFragmentManager.fragments[1].view!!))
    }

    // ---------------------------------------------------------------- goods list

    @Test
    fun goodsListSortsByTheFourButtonsAndPagesUntilAnEmptyPage() {
        Host.server; city("1", "深圳")
        val main = main()
        val list = open<GoodsClassifyListActivity>(started { tap(main, "新鲜水果") })
        shows(list, "新鲜水果")
        // A list reached from a category hides its search bar.
        assertEquals(View.GONE, list.findViewById<View>(R.id.searchLay).visibility)
        paged(list, listOf("海南贵妃芒", "进口香蕉", "烟台红富士苹果", "赣南脐橙", "阿克苏冰糖心苹果", "小台农芒果"))
        val bySales = listOf("海南贵妃芒", "赣南脐橙", "进口香蕉", "烟台红富士苹果", "阿克苏冰糖心苹果", "小台农芒果")
        tap(list, "销量"); paged(list, bySales)
        // After the first tap, the sales button reads 销量升序, and tapping it again gives the reverse
        // order.
        tap(list, "销量升序"); paged(list, bySales.reversed())
        val byPrice = listOf("进口香蕉", "小台农芒果", "烟台红富士苹果", "赣南脐橙", "海南贵妃芒", "阿克苏冰糖心苹果")
        tap(list, "价格"); paged(list, byPrice)
        // A second price tap flips the order.
        tap(list, "价格"); paged(list, byPrice.reversed())
        // another sort resets the price toggle: the next price tap sorts upwards again
        tap(list, "综合"); paged(list, listOf("海南贵妃芒", "进口香蕉", "烟台红富士苹果", "赣南脐橙", "阿克苏冰糖心苹果", "小台农芒果"))
        tap(list, "价格"); paged(list, byPrice)
        // After paging, only the rows near the end have views. Scrolling back to the top lets the
        // tap find the first row by its text.
        list.findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
        started { tap(list, "小台农芒果") }.opens(GoodsDetailActivity::class.java, "GoodsDetail_Intent_GoodsId" to "g7")
    }

    // ---------------------------------------------------------------- web pages

    @Test
    fun webPagesOpenEachUrlTheCodeHandsThemWithItsTitle() {
        Host.server; city("1", "深圳"); Host.signIn()
        fun web(i: Intent, title: String, heading: String) {
            val w = open<MyWebActivity>(i.opens(MyWebActivity::class.java))
            assertEquals(title, w.findViewById<TextView>(R.id.mTitle).text.toString())
            val url = shadowOf(w.findViewById<WebView>(R.id.webView)).lastLoadedUrl
            assertEquals(i.getStringExtra(MyWebActivity.Intent_Url), url)
            // Fetches the loaded URL again over HTTP to check that the page body holds the
            // expected heading.
            assertTrue(url, URL(url).readText().contains(heading))
            // the toolbar's back arrow leaves the page
            val bar = w.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar)
            // The toolbar's navigation arrow is its first ImageButton child.
            Host.tap((0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton })
            assertTrue(w.isFinishing)
        }
        val set = open<SettingActivity>(Intent(app, SettingActivity::class.java))
        web(started { tap(set, R.id.bt_help) }, "帮助中心", "<h3>帮助中心</h3>")
        web(started { tap(set, R.id.bt_about_us) }, "关于我们", "<h3>关于我们</h3>")
        val main = main()
        web(started { tap(main, R.id.img_msg) }, "消息", "<h3>消息中心</h3>")
        // The sign-in button lives on the 我的 tab, so that tab is opened first.
        tap(main, "我的")
        web(started { tap(main, R.id.btSignIn) }, "签到", "当前积分：200")
        // RechargeActivity is given a "total" extra when opened directly.
        val recharge = open<RechargeActivity>(Intent(app, RechargeActivity::class.java).putExtra("total", "0.00"))
        web(started { tap(recharge, R.id.tvRecharge) }, "充值协议", "<h3>充值协议</h3>")
        val shop = open<GoodsShopActivity>(Intent(app, GoodsShopActivity::class.java).putExtra("GoodsShop_Intent_ShopId", "s2"))
        // Waits for the shop to load before its details area is tapped.
        shows(shop, "果园直供")
        web(started { tap(shop, R.id.clLayShopDetails) }, "店铺主页", "<h3>果园直供</h3>")
        val detail = open<GoodsDetailActivity>(Intent(app, GoodsDetailActivity::class.java).putExtra("GoodsDetail_Intent_GoodsId", "g5"))
        // The goods detail screen loads its description page into an embedded WebView as it opens,
        // with no tap needed.
        val url = shadowOf(detail.findViewById<WebView>(R.id.mWebViewTx)).lastLoadedUrl
        assertEquals(Urls.goodsInfoDetails + "g5", url)
        assertTrue(URL(url).readText().contains("<h3>赣南脐橙</h3>"))
    }
}
