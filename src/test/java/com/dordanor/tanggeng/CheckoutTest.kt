/*
 * Robolectric tests that drive the cart, order-confirm and payment screens against the shop's HTTP
 * API. Each test signs a user in through Host, seeds server state with direct form posts from
 * api() and the server hooks offSale, credit and markPaid, then taps through real activities.
 * Results are checked on screen, where views are found by their shown text, and on the server,
 * where carts, orders, balances and scores are read back through the same api() calls. Several
 * helpers depend on call order: popup(), confirmDialog() and typeInDialog() act on whichever popup
 * or dialog opened most recently, so they must follow the tap that opens it.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dordanor.tanggeng.module.CartActivity
import com.dordanor.tanggeng.module.CartFragment
import com.dordanor.tanggeng.module.MainActivity
import com.dordanor.tanggeng.module.goods.AddressAddOrUpdateActivity
import com.dordanor.tanggeng.module.goods.GoodsConfirmActivity
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.dordanor.tanggeng.module.mine.order.OrderActivity
import com.dordanor.tanggeng.module.pay.PwdGetCodeActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hwangjr.rxbus.RxBus
import java.net.URLEncoder
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.Host

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CheckoutTest {
    /**
     * A failed assumption marks a test as skipped rather than failed, so every test in this class
     * is skipped when Host.objectBoxLoads is false.
     */
    @Before fun objectBox() = assumeTrue(Host.objectBoxLoads)

    /**
     * Edit_Type is read through the class, not an instance, so it outlives each test's activities;
     * the delete test switches the cart into edit mode, and this reset keeps that from reaching a
     * later test.
     */
    @Before fun freshCartMode() { CartFragment.Edit_Type = "-1" }   // as a new app process has it

    /** A call to the shop's API as the app (or the back office) makes it. */
    private fun api(path: String, vararg p: Pair<String, String>): JsonObject {
        // Each pair becomes one form field, in the order given; the same key passed twice is added
        // twice.
        val body = FormBody.Builder().apply { p.forEach { add(it.first, it.second) } }.build()
        // The URL is the server's base URL followed by "TGApi/" and the path with ".aspx"
        // appended, so "Store/ShopCarAdd" posts to TGApi/Store/ShopCarAdd.aspx.
        val req = Request.Builder().url(Host.server.baseUrl + "TGApi/$path.aspx").post(body).build()
        // The call runs synchronously on the test thread. An empty body fails on the !! and a body
        // that is not a JSON object fails in asJsonObject; either one ends the test with an
        // exception.
        return JsonParser().parse(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
    }

    /**
     * Returns the answer's data field as a string. An empty sku is still sent as skuid, for goods
     * that have no spec.
     */
    private fun addLine(uid: String, gid: String, count: Int, sku: String = "") =
        api("Store/ShopCarAdd", "uid" to uid, "gid" to gid, "skuid" to sku, "count" to "$count")["data"].asString

    /**
     * Only page 1 is read. Each shop entry's goods array is flattened into one list of line
     * objects, so shop grouping is lost.
     */
    private fun lines(uid: String) = api("Store/ShopCarList", "uid" to uid, "page" to "1")["data"].asJsonArray
        .flatMap { it.asJsonObject["goods"].asJsonArray }.map { it.asJsonObject }

    /** The cart row of the goods titled title. */
    private fun row(root: View, title: String): View {
        // Finds the first view showing the title, then walks up its parents until it reaches the
        // row's lay_main_cart container. If the title is missing, or is not inside such a row,
        // this throws instead of returning.
        var v: View = Host.find(root, title)!!
        while (v.id != R.id.lay_main_cart) v = v.parent as View
        return v
    }

    private fun rowText(root: View, title: String, text: String) = Host.find(row(root, title), text)!!

    private fun confirmDialog() {
        // The cast fails unless the newest dialog is the support-library AlertDialog.
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work the click posted, such as the delete request's
        // callbacks, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A depth-first, pre-order search that returns the first view of class c, so in a dialog it
     * finds the topmost EditText.
     */
    private fun <T : View> first(v: View, c: Class<T>): T? = if (c.isInstance(v)) c.cast(v) else (v as? ViewGroup)?.let { g ->
        (0 until g.childCount).asSequence().mapNotNull { first(g.getChildAt(it), c) }.firstOrNull() }

    private fun typeInDialog(text: String) {
        first(ShadowDialog.getLatestDialog().window!!.decorView, EditText::class.java)!!.setText(text)
        confirmDialog()
    }

    /**
     * Null when the user's first cart page has no line for gid, which is how the delete tests tell
     * that a line is gone.
     */
    private fun countOf(uid: String, gid: String) = lines(uid).find { it["gid"].asString == gid }?.get("count")?.asString

    @Test
    fun cartTabEditsCountsTotalsAndChecksOutCheckedValidLines() {
        val u = Host.signIn()
        // g11 is added and then taken off sale, so it becomes the one invalid line behind the
        // "失效商品1件" header.
        addLine(u.id, "g3", 2); addLine(u.id, "g5", 1); addLine(u.id, "g1", 1, "k12"); addLine(u.id, "g11", 3)
        Host.server.offSale("g11", true)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            Host.tap(Host.find(main.findViewById(R.id.mainTabBar), "购物车")!!)
            val root = main.window.decorView
            // The cart tab loads over the network, so the test waits for the invalid-lines header,
            // which shows only once the list has been built.
            assertTrue(Host.idleUntil { Host.texts(root).contains("失效商品1件") })
            val t = Host.texts(root)
            // The order of the flattened texts shows each shop header above its own goods, with
            // the invalid section after every valid line and above g11's title.
            assertTrue(t.indexOf("优选自营店") < t.indexOf("烟台红富士苹果") && t.indexOf("果园直供") < t.indexOf("赣南脐橙"))
            assertTrue(t.indexOf("赣南脐橙") < t.indexOf("失效商品1件") && t.indexOf("失效商品1件") < t.indexOf("焦糖瓜子"))

            // "+" sends the new count to the server; the wait requires both the server line and
            // the row's label to reach 3, so the screen cannot be updated before the request
            // succeeds.
            Host.tap(rowText(root, "烟台红富士苹果", "+"))
            assertTrue(Host.idleUntil { countOf(u.id, "g3") == "3" && Host.find(row(root, "烟台红富士苹果"), "3") != null })
            Host.tap(rowText(root, "烟台红富士苹果", "-"))
            assertTrue(Host.idleUntil { countOf(u.id, "g3") == "2" && Host.find(row(root, "烟台红富士苹果"), "2") != null })
            Host.tap(rowText(root, "海南贵妃芒", "-"))          // never below 1: no request
            // Tapping the count label opens a dialog for typing a number; typeInDialog fills its
            // first EditText and presses the positive button.
            Host.tap(rowText(root, "烟台红富士苹果", "2"))       // typed count
            typeInDialog("5")
            assertTrue(Host.idleUntil { countOf(u.id, "g3") == "5" && Host.find(row(root, "烟台红富士苹果"), "5") != null })
            // g1's line is still 1 after its "-" was tapped at count 1, so that tap changed
            // nothing on the server.
            assertEquals("1", countOf(u.id, "g1"))

            val frag = main.supportFragmentManager.fragments.first { it is CartFragment }.view!!
            val price = frag.findViewById<TextView>(R.id.price); val buy = frag.findViewById<TextView>(R.id.buyNow)
            // Ticking the single g3 line at count 5 gives 149.50, so each unit costs 29.90.
            Host.tap(row(root, "烟台红富士苹果").findViewById(R.id.img_select))
            assertEquals("149.50" to "结算(1)", price.text.toString() to buy.text.toString())
            // Tapping the shop name ticks that shop's lines: g5 adds 35.00, 149.50 + 35.00 =
            // 184.50, two lines.
            Host.tap(Host.find(root, "果园直供")!!)
            assertTrue(Host.idleUntil { price.text.toString() == "184.50" && buy.text.toString() == "结算(2)" })
            // Select-all adds g1's k12 line at 69.90, which gives 254.40 over three lines. The
            // off-sale g11 line is in neither the total nor the count.
            Host.tap(frag.findViewById(R.id.select_all))
            assertEquals("254.40" to "结算(3)", price.text.toString() to buy.text.toString())
            // Unticking g1 takes its 69.90 back off and returns to 184.50 and two lines.
            Host.tap(row(root, "海南贵妃芒").findViewById(R.id.img_select))
            assertEquals("184.50" to "结算(2)", price.text.toString() to buy.text.toString())

            Host.tap(buy)
            val next = shadowOf(main).nextStartedActivity
            assertEquals(GoodsConfirmActivity::class.java.name, next.component!!.className)
            // The checkout extra is a JSON array of shops, each with sid and a goods array; only
            // sid and the gids are compared, in the order sent.
            val sent = JsonParser().parse(next.getStringExtra(GoodsConfirmActivity.GoodsConfirm_Intent_shopInfo)).asJsonArray
                .map { it.asJsonObject }.map { it["sid"].asString to it["goods"].asJsonArray.map { g -> g.asJsonObject["gid"].asString } }
            assertEquals(listOf("s1" to listOf("g3"), "s2" to listOf("g5")), sent)
        } finally {
            // Putting g11 back on sale in finally keeps the change from carrying into later tests,
            // even when an assertion fails.
            Host.server.offSale("g11", false)
        }
    }

    @Test
    fun cartActivityDeletesLinesAndRefusesAnotherUsersLine() {
        val u = Host.signIn()
        addLine(u.id, "g3", 1); addLine(u.id, "g5", 1); addLine(u.id, "g12", 1); addLine(u.id, "g11", 1)
        Host.server.offSale("g11", true)
        try {
            val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
                Intent().putExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId, "g3")).setup().get()
            Host.tap(detail.findViewById(R.id.bt_cart))
            // The cart screen is built from the intent that the detail screen's cart button
            // started, so it opens as a user reaches it.
            val cart = Robolectric.buildActivity(CartActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
            val root = cart.window.decorView
            assertTrue(Host.idleUntil { Host.texts(root).contains("失效商品1件") })

            // The row's delete button asks for confirmation; only after the positive button does
            // the line leave both the screen and the server.
            Host.tap(rowText(root, "烟台红富士苹果", "删除")); confirmDialog()
            assertTrue(Host.idleUntil { Host.find(root, "烟台红富士苹果") == null })
            assertEquals("删除成功", toast()); assertNull(countOf(u.id, "g3"))

            // In edit mode the bottom button becomes "删除". Pressing it with nothing ticked shows a
            // toast and sends no request.
            Host.tap(Host.find(root, "编辑")!!)
            val buy = cart.findViewById<TextView>(R.id.buyNow)
            assertEquals("删除", buy.text.toString())
            Host.tap(buy)
            assertEquals("选择要删除的商品", toast())
            Host.tap(row(root, "赣南脐橙").findViewById(R.id.img_select))
            Host.tap(buy); confirmDialog()
            assertTrue(Host.idleUntil { Host.find(root, "赣南脐橙") == null && countOf(u.id, "g5") == null })

            // Clearing invalid goods removes g11 from the server, and removes the invalid header
            // from the screen.
            Host.tap(Host.find(root, "清空失效商品")!!)
            assertTrue(Host.idleUntil { Host.find(root, "失效商品1件") == null && countOf(u.id, "g11") == null })
            Host.tap(Host.find(root, "完成")!!)
            // After leaving edit mode with g3 and g5 deleted, nothing is ticked, so the checkout
            // label counts 0.
            assertEquals("结算(0)", buy.text.toString())

            Host.signIn()                                   // another account, the screen still showing the first one's line
            // The row still shows the first user's g12 line. The server answers "购物车商品不存在" for the
            // newly signed-in account, and neither the screen's count nor the first user's line
            // changes.
            Host.tap(rowText(root, "开心果", "+"))
            assertTrue(Host.idleUntil { toast() == "购物车商品不存在" })
            assertNotNull(Host.find(row(root, "开心果"), "1")); assertEquals("1", countOf(u.id, "g12"))
        } finally {
            Host.server.offSale("g11", false)
        }
    }

    @Test
    fun cartWhoseFirstPageIsAllInvalidLoadsTheNext() {
        val u = Host.signIn()
        // g1 goes in twice with different SKUs, and g4 with a SKU, so the five lines come from
        // four gids; g5 is added last.
        addLine(u.id, "g1", 1, "k11"); addLine(u.id, "g1", 1, "k12"); addLine(u.id, "g2", 1); addLine(u.id, "g3", 1); addLine(u.id, "g4", 1, "k41")
        addLine(u.id, "g5", 1)
        val off = listOf("g1", "g2", "g3", "g4")
        // Taking those four gids off sale leaves g5 as the only valid line, after five invalid
        // ones.
        off.forEach { Host.server.offSale(it, true) }
        try {
            val cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
            // Passes only if the screen shows g5's title and also counts all five invalid lines,
            // so both the valid and the invalid lines must load.
            assertTrue(Host.idleUntil { Host.texts(cart.window.decorView).containsAll(listOf("赣南脐橙", "失效商品5件")) })
        } finally {
            off.forEach { Host.server.offSale(it, false) }
        }
    }

    /** The confirm screen opened as the cart's checkout opens it, for the user's cart lines of gids. */
    private fun confirm(uid: String, vararg gids: String): GoodsConfirmActivity {
        // Rebuilds the cart's checkout extra: page 1 of the cart list is filtered to the gids
        // given, and any shop left with no goods is dropped, so each kept shop keeps its own
        // fields.
        val shops = JsonArray()
        api("Store/ShopCarList", "uid" to uid, "page" to "1")["data"].asJsonArray.map { it.asJsonObject }.forEach { s ->
            val keep = JsonArray(); s["goods"].asJsonArray.filter { it.asJsonObject["gid"].asString in gids }.forEach { keep.add(it) }
            if (keep.size() > 0) { s.add("goods", keep); shops.add(s) }
        }
        val i = Intent().putExtra(GoodsConfirmActivity.GoodsConfirm_Intent_shopInfo, shops.toString())
        val a = Robolectric.buildActivity(GoodsConfirmActivity::class.java, i).setup().get()
        // Waits for the total text to be filled, which happens only after the screen's pricing
        // answer comes back.
        assertTrue(Host.idleUntil { a.findViewById<TextView>(R.id.tv_totalPrice).text.isNotEmpty() })
        return a
    }

    /**
     * The newest popup window the application has shown; it may be a closed one, and it is null
     * before any popup has opened.
     */
    private fun latest() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    private fun popup(): View = latest()!!.contentView

    /**
     * False when there is no popup, when the latest one is closed, or when it lacks the text.
     */
    private fun popupShows(text: String) = latest()?.let { it.isShowing && Host.find(it.contentView, text) != null } == true

    private fun total(a: GoodsConfirmActivity) = a.findViewById<TextView>(R.id.tv_totalPrice).text.toString()

    /** A user's tap on v after scrolling it into view. */
    private fun press(v: View) {
        // Scrolls v on screen before tapping it, so views low on the confirm screen get the tap a
        // user would give them.
        v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
        // Runs the scroll that was posted before the tap is sent.
        shadowOf(Looper.getMainLooper()).idle()
        Host.tap(v)
    }

    /**
     * The shop's block on the confirm screen is taken to be the direct parent of its name view.
     */
    private fun shopRow(root: View, sname: String) = Host.find(root, sname)!!.parent as View

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun dialogTexts() = Host.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * State "0" lists every order; state "1" holds the orders still unpaid and "2" the paid ones,
     * as the payment tests check.
     */
    private fun orders(uid: String, state: String = "0") = api("Account/Order/MyOrderList", "uid" to uid, "state" to state, "page" to "1")["data"].asJsonArray.map { it.asJsonObject }

    /**
     * isDefault defaults to "1", so the first address added this way becomes the one the confirm
     * screen preselects.
     */
    private fun addAddress(uid: String, name: String, def: String = "1") = api("Account/AddAddress", "uid" to uid, "name" to name, "phone" to "13900000000",
        "location" to "广东省深圳市南山区", "longitude" to "113.95", "latitude" to "22.54", "detail" to "科技园1号", "isDefault" to def)

    /** Fills AddressAddOrUpdateActivity as a user does (the map picker answers with its back url) and saves it. */
    private fun fillAddress(start: Intent, name: String, addr: String) {
        // The extra from the caller's intent picks how the form opens, for example the
        // "can_default" type.
        val f = Robolectric.buildActivity(AddressAddOrUpdateActivity::class.java, start).setup().get()
        f.findViewById<EditText>(R.id.ed_userName).setText(name)
        f.findViewById<EditText>(R.id.ed_userPhone).setText("13900000001")
        // The address button starts a map picker. The test answers it with RESULT_OK and a url
        // extra whose addr query parameter, URL-encoded, becomes the address text.
        Host.tap(f.findViewById(R.id.bt_address))
        val back = "https://3gimg.qq.com/lightmap/components/locationPicker2/back.html?name=x&latng=22.54,114.06&addr=" + URLEncoder.encode(addr, "UTF-8")
        shadowOf(f).receiveResult(shadowOf(f).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("url", back))
        // The detail text is appended to the picked address, so the address "广东省深圳市福田区" and "1号楼"
        // are shown as "广东省深圳市福田区1号楼".
        f.findViewById<EditText>(R.id.ed_addressDetail).setText("1号楼")
        Host.tap(Host.find(f.window.decorView, "保存")!!)
        // Saving is done over the network, and the form finishes only once the server accepts it;
        // it then returns RESULT_OK to its caller.
        assertTrue(Host.idleUntil { f.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(f).resultCode)
    }

    @Test
    fun confirmOrderPricesAddressCouponPointsServicePointAndSubmits() {
        val u = Host.signIn()
        // The user receives both coupons of s1, one of s2 and one of s3, before any line is added.
        listOf("s1" to "cp1", "s1" to "cp2", "s2" to "cp3", "s3" to "cp4").forEach { (sid, cp) ->
            api("Store/ShopCouponReceive", "uid" to u.id, "sid" to sid, "cpid" to cp) }
        // g2 is added but left out of the confirm screen, so after ordering it must be the only
        // line left in the cart.
        addLine(u.id, "g3", 2); addLine(u.id, "g4", 1, "k42"); addLine(u.id, "g5", 1); addLine(u.id, "g11", 1); addLine(u.id, "g2", 1)
        val a = confirm(u.id, "g3", "g4", "g5", "g11")
        val root = a.window.decorView
        // s1 168.80 - 20 (best coupon) + free freight; s2 35 - 3 + 6; s3 9.90 (its coupon needs 100): 196.70
        assertEquals("¥196.70", total(a))
        // Each shop block's last text is its subtotal after coupon and freight: s1 168.80 - 20 =
        // 148.80, s2 35 - 3 + 6 = 38.00, s3 9.90.
        assertEquals(listOf("¥148.80", "¥38.00", "¥9.90"), listOf("优选自营店", "果园直供", "零食小铺").map { Host.texts(shopRow(root, it)).last() })
        assertNotNull(Host.find(shopRow(root, "零食小铺"), "暂无优惠券"))
        val points = a.findViewById<CheckBox>(R.id.accumulatePoints)
        // 200 points are worth 2.00, so each ticked state takes 2.00 off the total: 196.70 - 2.00
        // = 194.70.
        assertEquals("可用200积分抵扣2.00元", points.text.toString())
        press(points); assertEquals("¥194.70", total(a))
        press(points); assertEquals("¥196.70", total(a))
        // The box is toggled three times and ends ticked.
        press(points); assertEquals("¥194.70", total(a))  // stays ticked while an address is added

        press(a.findViewById(R.id.bt_confirm))          // no address: the stand-in refuses
        assertTrue(Host.idleUntil { toast() == "请选择收货地址" })
        // Opening the service point choice needs an address first, so this only shows a toast.
        press(shopRow(root, "优选自营店").findViewById(R.id.rlSbsid))
        assertEquals("请选择地址!", toast())
        assertTrue(orders(u.id).isEmpty())

        press(a.findViewById(R.id.lay_noAddress))
        val add = shadowOf(a).nextStartedActivity
        fillAddress(add, "李四", "广东省深圳市福田区")
        // Passing the add-address intent back as its request with RESULT_OK makes the confirm
        // screen load the new address again.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null)
        // The total is still 194.70 after the address arrives, so the ticked points survived the
        // reload.
        assertTrue(Host.idleUntil { a.findViewById<TextView>(R.id.tv_userName).text.toString() == "李四" && total(a) == "¥194.70" })
        assertEquals("广东省深圳市福田区1号楼", a.findViewById<TextView>(R.id.tv_address).text.toString())

        press(shopRow(root, "优选自营店").findViewById(R.id.rlCoupon))
        // The coupon popup lists both of s1's coupons, with "满150减20" first.
        assertEquals(listOf("满150减20", "满50减5"), Host.texts(popup()).filter { it.startsWith("满") })
        Host.tap(Host.find(popup(), "满50减5")!!)
        // Changing s1 to "满50减5" gives 168.80 - 5 = 163.80 for s1; with 38.00, 9.90 and the 2.00
        // of points the total is 209.70.
        assertTrue(Host.idleUntil { total(a) == "¥209.70" })
        press(shopRow(root, "果园直供").findViewById(R.id.rlSendWay))
        // Choosing express for s2 closes the popup and leaves the total as it was, since the 6.00
        // freight was already counted.
        Host.tap(Host.find(popup(), "快递 ￥6.00")!!)
        assertTrue(Host.idleUntil { !popup().isShown })
        assertEquals("¥209.70", total(a))
        press(shopRow(root, "优选自营店").findViewById(R.id.rlSbsid))
        assertTrue(Host.idleUntil { popupShows("福田中心服务点") })
        Host.tap(Host.find(popup(), "福田中心服务点")!!)
        assertNotNull(Host.find(shopRow(root, "优选自营店"), "福田中心服务点"))
        shopRow(root, "果园直供").findViewById<EditText>(R.id.ed_msg).setText("放门口")

        press(a.findViewById(R.id.bt_confirm))
        assertTrue(Host.idleUntil { popupShows("立即付款") })
        assertEquals("209.70", popup().findViewById<TextView>(R.id.tv_price).text.toString())
        val os = orders(u.id, "1")
        // One unpaid order per shop, listed in the order shown. s1's 161.80 is 163.80 minus the
        // 2.00 of points, so the points go to that shop's order.
        assertEquals(listOf("9.90", "38.00", "161.80"), os.map { it["payMoney"].asString })
        // os[2] is s1's order, the one given the service point; os[1] is s2's, which carries the
        // typed remark.
        val d1 = api("Account/Order/MyOrderDetail", "uid" to u.id, "oid" to os[2]["id"].asString)["data"].asJsonObject
        assertTrue(d1["footer"].toString().contains("福田中心服务点"))
        assertEquals("李四", d1["address"].asJsonObject["name"].asString)
        assertEquals("放门口", api("Account/Order/MyOrderDetail", "uid" to u.id, "oid" to os[1]["id"].asString)["data"].asJsonObject["remark"].asString)
        assertEquals(listOf("g2"), lines(u.id).map { it["gid"].asString })
        // All 200 points were used, so the score is 0 after submitting.
        assertEquals("0", api("Account/MyScore", "uid" to u.id)["data"].asString)
    }

    @Test
    fun confirmOrderChoosesAndAddsAddressInThePop() {
        val u = Host.signIn()
        // 王五 is added as the default and 赵六 is not, so the screen opens on 王五.
        addAddress(u.id, "王五"); addAddress(u.id, "赵六", "0")
        addLine(u.id, "g5", 1)
        val a = confirm(u.id, "g5")
        assertEquals("王五", a.findViewById<TextView>(R.id.tv_userName).text.toString())
        press(a.findViewById(R.id.bt_address))
        assertTrue(Host.idleUntil { popupShows("赵六") })
        Host.tap(Host.find(popup(), "新增收货地址")!!)
        val add = shadowOf(a).nextStartedActivity
        // The add screen opened from the popup is started with the "can_default" address type.
        assertEquals("can_default", add.getStringExtra(AddressAddOrUpdateActivity.Intent_AddressType))
        fillAddress(add, "孙七", "广东省深圳市罗湖区")
        // The screen's answer to RESULT_OK is to list the addresses again, which brings the new
        // one into the open popup.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null)
        assertTrue(Host.idleUntil { popupShows("孙七") })
        Host.tap(Host.find(popup(), "孙七")!!)
        assertEquals("孙七", a.findViewById<TextView>(R.id.tv_userName).text.toString())
        press(a.findViewById(R.id.bt_address))          // shown again, it lists from the first page
        // Waits for the list request, so the popup's contents can be checked without polling.
        Host.networkIdle()
        assertTrue(popupShows("王五") && popupShows("孙七"))
        Host.tap(Host.find(popup(), "孙七")!!)
        press(a.findViewById(R.id.bt_confirm))
        assertTrue(Host.idleUntil { popupShows("立即付款") })
        // orders() with the default state lists every order, and this user has only one.
        val oid = orders(u.id)[0]["id"].asString
        assertEquals("孙七", api("Account/Order/MyOrderDetail", "uid" to u.id, "oid" to oid)["data"].asJsonObject["address"].asJsonObject["name"].asString)
    }

    /** The pay popup of a new order for g3 x count, opened by submitting the confirm screen. */
    private fun payPop(uid: String, count: Int = 1): Pair<GoodsConfirmActivity, View> {
        // An address is added only when the user has none, since the confirm screen cannot submit
        // without one and a second call must not add another.
        if (api("Account/MyAddressList", "uid" to uid, "page" to "1")["data"].asJsonArray.size() == 0) addAddress(uid, "张三")
        // Each call adds a new g3 line and submits it, so repeated calls make separate unpaid
        // orders.
        addLine(uid, "g3", count)
        val a = confirm(uid, "g3")
        // Keeping the popup that was latest before submitting lets the wait tell the new pay popup
        // from any earlier one.
        val before = latest()
        press(a.findViewById(R.id.bt_confirm))
        // The wait also needs the balance text to be filled, which happens once the balance has
        // loaded.
        assertTrue(Host.idleUntil { latest() != before && popup().findViewById<TextView>(R.id.pay_balancepay).text.startsWith("余额支付(") })
        return a to popup()
    }

    private fun choose(pay: View, method: Int) {
        // The payment method list is opened first, and only then is the method's own view tapped.
        Host.tap(pay.findViewById(R.id.bt_kindOfPay))
        Host.tap(pay.findViewById(method))
    }

    private fun typePwd(pwd: String) {
        val p = popup()
        assertNotNull(Host.find(p, "请输入支付密码"))
        // Each character is entered by tapping the key whose text is that digit inside
        // mPasswordView, as a user types on it.
        pwd.forEach { Host.tap(Host.find(p.findViewById(R.id.mPasswordView), it.toString())!!) }
    }

    private fun setPayPwd(u: com.dordanor.tanggeng.bean.User, pwd: String) {
        // Asks the server to send a code for purpose "3". lastCode reads that code back from the
        // server, and the password is sent as SZWUtils.getMd5Pwd produces it.
        api("Tool/VerifyCode", "phone" to u.phone, "purpose" to "3")
        api("Account/PayPwd/SetPayPwd", "uid" to u.id, "code" to Host.server.lastCode(u.phone, "3")!!, "payPwd" to SZWUtils.getMd5Pwd(pwd))
    }

    @Test
    fun balancePayWithPayPassword() {
        val u = Host.signIn()
        Host.server.credit(u.id, 100.0)
        setPayPwd(u, "246810")
        val (a, pay) = payPop(u.id)
        val oid = orders(u.id)[0]["id"].asString
        // 37.90 is one g3 at 29.90 plus 8.00 freight.
        assertEquals("37.90", pay.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("余额支付(¥100.00)", pay.findViewById<TextView>(R.id.pay_balancepay).text.toString())
        choose(pay, R.id.pay_balancepay)
        assertEquals("余额支付(¥100.00)", pay.findViewById<TextView>(R.id.tv_pay).text.toString())
        Host.tap(pay.findViewById(R.id.bt_submit))
        assertTrue(Host.idleUntil { popupShows("请输入支付密码") })
        typePwd("135790")
        // A wrong password only shows a toast; the order stays unpaid in state "1".
        assertTrue(Host.idleUntil { toast() == "支付密码错误" })
        assertEquals("1", orders(u.id)[0]["state"].asString)
        Host.tap(pay.findViewById(R.id.bt_submit))
        assertTrue(Host.idleUntil { popupShows("请输入支付密码") })
        typePwd("246810")
        assertTrue(Host.idleUntil { a.isFinishing })
        assertEquals(OrderActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // 100.00 - 37.90 = 62.10.
        assertEquals("62.10", api("Account/MyBalance", "uid" to u.id)["data"].asString)
        val rec = api("Account/BalanceRecord", "uid" to u.id, "page" to "1")["data"].asJsonArray[0].asJsonObject
        // The newest balance record is the payment, with isIncrease "0" for money going out.
        assertEquals(listOf("订单支付", "0", "37.90"), listOf(rec["title"].asString, rec["isIncrease"].asString, rec["money"].asString))
        assertEquals(listOf(oid), orders(u.id, "2").map { it["id"].asString })
        assertEquals("1", api("Store/OrderPayCheck", "uid" to u.id, "oid" to oid)["data"].asJsonObject["payState"].asString)
    }

    @Test
    fun balancePayRefusals() {
        val u = Host.signIn()
        // With a balance of 0 the refusal comes as a toast straight away, and the password is
        // never asked for.
        val (_, pay) = payPop(u.id)                      // balance 0
        choose(pay, R.id.pay_balancepay)
        Host.tap(pay.findViewById(R.id.bt_submit))
        assertEquals("余额不足", toast())

        // 67.80 is exactly the next order's price, 2 × 29.90 + 8.00, so the balance check on
        // screen passes.
        Host.server.credit(u.id, 67.80)
        val (a, pay2) = payPop(u.id, 2)                  // 59.80 + 8 freight; no pay password yet
        choose(pay2, R.id.pay_balancepay)
        Host.tap(pay2.findViewById(R.id.bt_submit))
        // Having no pay password yet brings a dialog, and confirming it opens PwdGetCodeActivity.
        assertTrue(Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("您还未设置支付密码，是否去设置？") })
        confirmDialog()
        assertEquals(PwdGetCodeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        setPayPwd(u, "246810")
        // Withdrawing 50 leaves 17.80 on the server, while the open popup still shows the old
        // balance.
        api("Account/ApplyWithdraw", "uid" to u.id, "withdraw" to "50", "cardNum" to "6222", "cardPerson" to "甲", "cardPhone" to u.phone, "cardBank" to "银行")
        Host.tap(pay2.findViewById(R.id.bt_submit))     // the screen still holds 67.80; the stand-in holds 17.80
        assertTrue(Host.idleUntil { popupShows("请输入支付密码") })
        typePwd("246810")
        // The server refuses after the password is entered. The screen stays open, and both orders
        // made here are still unpaid.
        assertTrue(Host.idleUntil { toast() == "余额不足" })
        assertFalse(a.isFinishing)
        assertEquals(2, orders(u.id, "1").size)
    }

    @Test
    fun alipayAndWechatAnswerUnpaidAndPayCheckFollowsTheStandIn() {
        val u = Host.signIn()
        val (a, pay) = payPop(u.id)
        val oid = orders(u.id)[0]["id"].asString
        // With no Alipay payment completed, the result is shown as the "支付被取消" dialog.
        Host.tap(pay.findViewById(R.id.bt_submit))      // Alipay is the default method
        assertTrue(Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("支付被取消") })
        ShadowDialog.getLatestDialog().dismiss()
        choose(pay, R.id.pay_weichat)
        Host.tap(pay.findViewById(R.id.bt_submit))
        // WeChat is not installed in the test environment, so choosing it only shows a toast.
        assertTrue(Host.idleUntil { toast() == "没安装微信客户端" })
        assertEquals("1", orders(u.id)[0]["state"].asString)

        // The screen checks the order with the server on this event. While the order is unpaid it
        // shows the check-failed dialog and stays open.
        RxBus.get().post("Pay_Finish", "Pay_Finish")     // as the WeChat answer screen would
        assertTrue(Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("支付结果校验失败，请稍后查看订单") })
        assertFalse(a.isFinishing)
        // markPaid returns whether the order was changed. Once it is paid, the same event closes
        // the screen and opens OrderActivity.
        assertTrue(Host.server.markPaid(oid))
        RxBus.get().post("Pay_Finish", "Pay_Finish")
        assertTrue(Host.idleUntil { a.isFinishing })
        assertEquals(OrderActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("2", orders(u.id)[0]["state"].asString)
    }
}
