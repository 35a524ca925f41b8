/*
 * Drives the order screens under Robolectric against the shop server from Host, and checks each
 * screen against what the server's HTTP API reports. Helpers place and advance orders through
 * api(), which uses the same form-encoded POST endpoints the app calls. The tests then open
 * OrderActivity, MyOrderDetailsActivity, CommentActivity or MyCommentListActivity and tap through
 * Host.tap. Each wait goes through Host.idleUntil, so that HTTP answers reach the main looper. Row
 * lookups see only laid-out children of the visible tab's RecyclerView, so each check first waits
 * for its rows and for the end-of-list text.
 */
package com.dordanor.tanggeng

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.dordanor.tanggeng.module.mine.MyCommentListActivity
import com.dordanor.tanggeng.module.mine.order.CommentActivity
import com.dordanor.tanggeng.module.mine.order.MyOrderDetailsActivity
import com.dordanor.tanggeng.module.mine.order.MyOrderFragment
import com.dordanor.tanggeng.module.mine.order.OrderActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.example.xlhratingbar_lib.XLHRatingBar
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.szw.framelibrary.view.preview.PreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.Host
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The tall screen lets each RecyclerView lay out more rows at once; row() and card() reach only
 * laid-out children, so rows past a short screen's edge would not be found.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrderTest {
    /**
     * A failed assumption marks every test in the class as skipped, not failed, when the ObjectBox
     * native library can't load.
     */
    @Before fun objectBox() = assumeTrue(Host.objectBoxLoads)

    /** A call to the shop server's HTTP API, as another client would make it. */
    private fun api(path: String, vararg p: Pair<String, String>): JsonObject {
        // Each call opens a fresh connection; the path picks the endpoint, so "Account/MyBalance"
        // becomes TGApi/Account/MyBalance.aspx under the server's base URL.
        val c = URL(Host.server.baseUrl + "TGApi/$path.aspx").openConnection() as HttpURLConnection
        // doOutput must be set before outputStream is asked for, or HttpURLConnection refuses to
        // write a body.
        c.requestMethod = "POST"; c.doOutput = true
        // Only values are URL-encoded, so JSON and Chinese text arrive intact; keys go as written,
        // and with no pairs the body is empty.
        c.outputStream.write(p.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        // Reading inputStream completes the request; an HTTP error status throws an IOException
        // here, and a body that isn't a JSON object throws on asJsonObject.
        return JsonParser().parse(c.inputStream.reader()).asJsonObject
    }

    /** An order placed at the server by uid for shop sid with goods ids (count 1 each); answers its id. */
    private fun order(uid: String, sid: String, vararg gids: String): String {
        // Every order first adds a new default address and uses the id from data as its addressId;
        // the detail test reads these fields back.
        val aid = api("Account/AddAddress", "uid" to uid, "name" to "张三", "phone" to "13900000000", "location" to "广东省深圳市",
            "detail" to "科技园1号", "isDefault" to "1")["data"].asString
        // Each goods id becomes one entry of count 1, put into the JSON unescaped: "g2","g8" gives
        // {"gid":"g2","count":"1"},{"gid":"g8","count":"1"}.
        val goods = gids.joinToString(",") { """{"gid":"$it","count":"1"}""" }
        // All goods go under one shop entry, so each call makes one order of one shop, and data
        // holds the new order's id.
        return api("Store/ConfirmOrderCommit", "uid" to uid, "addressId" to aid, "shop" to """[{"sid":"$sid","goods":[$goods]}]""")["data"].asString
    }

    /**
     * A null data is what the server answers after a delete, and state() turns it into "gone";
     * otherwise it answers the state code string, such as "6" after a cancel.
     */
    private fun state(uid: String, oid: String) = api("Account/Order/MyOrderDetail", "uid" to uid, "oid" to oid)["data"]
        .let { if (it.isJsonNull) "gone" else it.asJsonObject["state"].asString }

    /**
     * Every tab's fragment sits in the fragment manager, so only the visible one counts; first
     * throws if none is visible yet.
     */
    private fun list(a: OrderActivity): RecyclerView =
        a.supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>().first { it.isVisible }.view!!.findViewById(R.id.mRecyclerView)

    /** The shown row of the visible tab with text. */
    private fun row(a: OrderActivity, text: String): View? =
        list(a).let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { Host.find(it, text) != null } }

    private fun confirm() {
        // The cast expects the newest dialog to be a support-library AlertDialog; the shop-phone
        // prompt is a platform AlertDialog and is read through ShadowAlertDialog instead.
        val d = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        // The dialog may not be showing yet when the tap returns; a time-out fails the test here
        // rather than clicking a hidden button.
        assertTrue(Host.idleUntil { d.isShowing })
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The views of every window shown (activities, dialogs, popups), newest last. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> = Class.forName("android.view.WindowManagerGlobal").let { c ->
        val g = c.getMethod("getInstance").invoke(null)
        // Reads the framework's private list of root views by reflection, because popups and
        // dialogs sit outside any activity's view tree; the copy keeps windows opened later out of
        // the returned list.
        ArrayList(c.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<View>)
    }

    /** Waits until the visible tab shows a row with text and has loaded all its pages. */
    private fun shown(act: OrderActivity, vararg text: String) =
        Host.idleUntil { text.all { row(act, it) != null } && Host.find(list(act), "没有更多数据了") != null }

    /**
     * A title missing from tl_1 fails on the non-null assertion.
     */
    private fun tab(act: OrderActivity, title: String) = Host.tap(Host.find(act.findViewById(R.id.tl_1), title)!!)

    /** The last screen act started. */
    private fun last(act: OrderActivity): Intent = generateSequence { shadowOf(act).nextStartedActivity }.toList().first()

    /** A tap on a row's button does its action alone: it doesn't open the order. */
    private fun tapIn(act: OrderActivity, rowText: String, button: String) {
        // The button is looked up only inside the named row, so the same label in another row is
        // never hit.
        Host.tap(Host.find(row(act, rowText)!!, button)!!)
        // Peeks without removing, so a later last() still gets whatever the button started; no
        // start at all also passes, because null differs from the details class name.
        assertNotEquals(MyOrderDetailsActivity::class.java.name, shadowOf(act).peekNextStartedActivity()?.component?.className)
    }

    @Test
    fun myOrdersByStateWithTheirActions() {
        val u = Host.signIn()
        // a stays unpaid, b is paid, and c is paid and shipped, so each order falls in a different
        // tab.
        val a = order(u.id, "s3", "g11")
        val b = order(u.id, "s2", "g5").also { Host.server.markPaid(it) }
        val c = order(u.id, "s1", "g2", "g8").also { Host.server.markPaid(it); Host.server.ship(it) }
        // Position 1 opens the to-pay tab, as the row's 待付款 label shows.
        val act = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("position", 1)).setup().get()
        // Waiting for the end-of-list text as well means the list is complete before the test
        // asserts what it lacks.
        assertTrue(shown(act, "零食小铺"))
        // Host.texts skips empty and hidden TextViews, so this is exactly the row's visible labels
        // in layout order.
        assertEquals(listOf("零食小铺", "待付款", "焦糖瓜子", "x1", "共计1件商品 合计:", "￥9.90", "联系客服", "取消订单", "去付款"),
            Host.texts(row(act, "零食小铺")!!))
        // b is already paid, so it has no row in the to-pay tab.
        assertEquals(null, row(act, "果园直供"))
        // the goods area opens the order
        Host.tap(Host.find(row(act, "零食小铺")!!, "焦糖瓜子")!!)
        // last() drains every queued start, so later calls see only screens started after this
        // one.
        assertEquals(a, last(act).getStringExtra(MyOrderDetailsActivity.MyOrderDetail_OrderId))

        // to pay: the shop has no phone; cancel
        tapIn(act, "零食小铺", "联系客服")
        // No dial prompt opens for this shop; only the toast appears.
        assertEquals("暂无客服电话", ShadowToast.getTextOfLatestToast())
        tapIn(act, "零食小铺", "取消订单")
        confirm()
        // The wait covers the cancel request and the list's update before the toast is read.
        assertTrue(Host.idleUntil { row(act, "零食小铺") == null })
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        // The server's own record is checked apart from the screen: state "6" after the cancel.
        assertEquals("6", state(u.id, a))

        // to ship: refund
        tab(act, "待发货")
        assertTrue(shown(act, "果园直供"))
        tapIn(act, "果园直供", "申请退款")
        confirm()
        assertTrue(Host.idleUntil { row(act, "果园直供") == null })
        // A refund on the paid order gives state "7".
        assertEquals("7", state(u.id, b))

        // to receive (shipped by the shop); all: every change shows; confirm receipt there, the row turns to comment
        tab(act, "待收货")
        assertTrue(shown(act, "优选自营店"))
        // drop(1) leaves out the shop name; ￥39.30 is the total of c's two goods.
        assertEquals(listOf("待收货 ", "共计2件商品 合计:", "￥39.30", "联系客服", "确认收货"), Host.texts(row(act, "优选自营店")!!).drop(1))
        tab(act, "全部")
        assertTrue(shown(act, "优选自营店", "零食小铺", "果园直供"))
        // Index 1 of each row's texts is its state label, trailing space included.
        assertEquals(listOf("已取消 ", "已退款 "), listOf("零食小铺", "果园直供").map { Host.texts(row(act, it)!!)[1] })
        tapIn(act, "优选自营店", "确认收货")
        confirm()
        // In the all tab the row stays but its label turns to 待评价, and then the list must settle
        // again before the buttons are read.
        assertTrue(Host.idleUntil { Host.find(row(act, "优选自营店")!!, "待评价 ") != null } && shown(act, "优选自营店"))
        assertEquals(listOf("联系客服", "删除订单", "去评价"), Host.texts(row(act, "优选自营店")!!).takeLast(3))
        // State "4" is the same state that received() reaches through the API.
        assertEquals("4", state(u.id, c))

        // the shop's phone; delete; comment; detail
        tapIn(act, "优选自营店", "联系客服")
        // With a phone on record, the contact button opens a platform AlertDialog whose positive
        // button starts dialing.
        val dial = ShadowAlertDialog.getLatestAlertDialog()
        dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs anything the click posted before last() reads the started intent.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tel:075512345678", last(act).dataString)
        tapIn(act, "零食小铺", "删除订单")
        confirm()
        assertTrue(Host.idleUntil { row(act, "零食小铺") == null } && shown(act, "优选自营店"))
        // After the delete the detail call answers with null data, which reads as "gone".
        assertEquals("gone", state(u.id, a))
        tapIn(act, "优选自营店", "去评价")
        val comment = last(act)
        assertEquals(c, comment.getStringExtra(CommentActivity.Intent_OID))
        // The comment screen gets the order's goods as JSON, and 高筋面粉 is one of c's goods.
        assertTrue(comment.getStringExtra(CommentActivity.Intent_Goods_Json)!!.contains("高筋面粉"))
        // Tapping the shop name, not a button, opens the order's details.
        Host.tap(Host.find(row(act, "果园直供")!!, "果园直供")!!)
        assertEquals(b, last(act).getStringExtra(MyOrderDetailsActivity.MyOrderDetail_OrderId))
    }

    @Test
    fun payFromMyOrdersPaysThatOrderFromTheBalance() {
        val u = Host.signIn()
        val a = order(u.id, "s1", "g2")
        // The four later orders are newer than a, so with four orders a page, a arrives only on
        // page 2.
        repeat(4) { order(u.id, "s3", "g11") }
        Host.server.credit(u.id, 100.0)
        // Paying from the balance needs a pay password: the server sends a code for purpose "3",
        // and the password is set with that code and the MD5 form of 135790.
        api("Tool/VerifyCode", "phone" to u.phone, "purpose" to "3")
        api("Account/PayPwd/SetPayPwd", "uid" to u.id, "payPwd" to SZWUtils.getMd5Pwd("135790"), "code" to Host.server.lastCode(u.phone, "3")!!)
        val act = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("position", 1)).setup().get()
        // newest first, four a page: the first order came with page 2
        assertTrue(shown(act, "优选自营店"))
        // The five order rows plus one more child, the end-of-list row that shown() waits for.
        assertEquals(5, list(act).childCount - 1)
        tapIn(act, "优选自营店", "去付款")
        // The pay popup is its own window, so it is found among all windows by its submit button;
        // last picks the newest.
        val pop = windows().last { it.findViewById<View>(R.id.bt_submit) != null }
        // The balance label fills in only after the balance request answers; ¥100.00 is the credit
        // given above.
        assertTrue(Host.idleUntil { pop.findViewById<RadioButton>(R.id.pay_balancepay).text.toString() == "余额支付(¥100.00)" })
        // 20.80 is order a's amount alone, not a sum over the five orders.
        assertEquals("20.80", pop.findViewById<TextView>(R.id.tv_price).text.toString())
        Host.tap(pop.findViewById(R.id.bt_kindOfPay))
        Host.tap(pop.findViewById(R.id.pay_balancepay))
        Host.tap(pop.findViewById(R.id.bt_submit))
        // Submitting a balance payment opens a password window, whose digit keys are then found by
        // their text.
        assertTrue(Host.idleUntil { windows().any { it.findViewById<View>(R.id.mPasswordView) != null } })
        val pwd = windows().last { it.findViewById<View>(R.id.mPasswordView) != null }
        "135790".forEach { Host.tap(Host.find(pwd, it.toString())!!) }
        // The activity finishes only once the payment succeeds.
        assertTrue(Host.idleUntil { act.isFinishing })
        assertEquals("2", state(u.id, a))
        // 100.00 − 20.80 = 79.20, so only this order was charged.
        assertEquals("79.20", api("Account/MyBalance", "uid" to u.id)["data"].asString)
    }

    @Test
    fun orderDetailShowsTheOrderAndActsLikeTheList() {
        val u = Host.signIn()
        val oid = order(u.id, "s1", "g2", "g3").also { Host.server.markPaid(it) }
        val d = Robolectric.buildActivity(MyOrderDetailsActivity::class.java,
            Intent().putExtra(MyOrderDetailsActivity.MyOrderDetail_OrderId, oid)).setup().get()
        fun text(id: Int) = d.findViewById<TextView>(id).text.toString()
        // Waits for both the order number and the footer's payment rows, so every field read below
        // has been filled.
        assertTrue(Host.idleUntil { text(R.id.tvOrderNum) == oid && Host.find(d.findViewById(R.id.mRecyclerView2), "支付方式") != null })
        assertEquals("待发货", text(R.id.tvState))
        assertEquals("等待商家发货", text(R.id.tvHeaderTitle))
        // The arrival date varies, so only its form is checked.
        assertTrue(text(R.id.tvArriveTime).matches(Regex("预计\\d{4}-\\d{2}-\\d{2}送达")))
        assertEquals("张三  13900000000", text(R.id.tv_address))
        assertEquals("广东省深圳市科技园1号", text(R.id.tv_details))
        assertEquals("优选自营店", text(R.id.tvStoreName))
        val goods = Host.texts(d.findViewById(R.id.mRecyclerView))
        assertTrue(goods.containsAll(listOf("进口香蕉", "烟台红富士苹果", "x1")))
        assertEquals("共计2件商品 合计:", text(R.id.tv_goods_num))
        // Goods ￥42.70 + freight ￥8.00 − coupon ￥0.00 − score ￥0.00 = ￥50.70 to pay.
        assertEquals(listOf("￥42.70", "￥8.00", "￥0.00", "￥0.00", "￥50.70"),
            listOf(R.id.tv_goods_price, R.id.tvFreight, R.id.tvCouponMoney, R.id.tvScoreMoney, R.id.tvPayMoney).map { text(it) })
        val footer = Host.texts(d.findViewById(R.id.mRecyclerView2))
        // The footer's first two texts are the order-number label and the id itself.
        assertEquals(listOf("订单编号", oid), footer.take(2))
        assertTrue(footer.containsAll(listOf("支付方式", "在线支付")))

        // the same buttons as the list for "to ship": service in the toolbar, refund below
        val service = d.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar).menu.getItem(0).actionView as TextView
        // The contact button is the action view of the toolbar's first menu item.
        assertEquals("联系客服", service.text.toString())
        Host.tap(service)
        assertEquals("拨打电话 075512345678 ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // For to-ship only the middle button shows, matching the single refund button in the list.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.bt_middle, R.id.bt_right).map { d.findViewById<View>(it).visibility })
        assertEquals("申请退款", text(R.id.bt_middle))
        Host.tap(d.findViewById(R.id.bt_middle))
        confirm()
        // After the refund the detail screen closes itself.
        assertTrue(Host.idleUntil { d.isFinishing })
        assertEquals("7", state(u.id, oid))
    }

    /** A picture file as the image picker hands it back. */
    private fun photo(name: String): String = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        // Writes a blank 40×30 ARGB bitmap as a PNG at quality 100; a file of the same name is
        // overwritten.
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /** An order of uid at "to comment" (paid, shipped by the shop, received); answers its id. */
    private fun received(uid: String, sid: String, vararg gids: String) = order(uid, sid, *gids).also {
        // Confirms receipt through the API, not the screen, which leaves the order in state "4".
        Host.server.markPaid(it); Host.server.ship(it); api("Account/Order/MyOrderConfirm", "uid" to uid, "oid" to it)
    }

    /** The "to comment" tab and the comment screen its "去评价" opens for shop's order. */
    private fun openComment(shop: String): Pair<OrderActivity, CommentActivity> {
        // Position 4 opens the to-comment tab, where the 去评价 button shows.
        val act = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("position", 4)).setup().get()
        assertTrue(shown(act, shop))
        tapIn(act, shop, "去评价")
        // Robolectric doesn't launch the started screen, so CommentActivity is built from the
        // intent that the tap started.
        return act to Robolectric.buildActivity(CommentActivity::class.java, last(act)).setup().get()
    }

    private fun card(c: CommentActivity, i: Int): View = c.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(i)

    /** Picks paths for card i through its add-photo tile; answers how many the picker was allowed. */
    private fun pick(c: CommentActivity, i: Int, vararg paths: String): Int {
        // The add-photo tile is the strip's last child.
        Host.tap((card(c, i).findViewById<RecyclerView>(R.id.mRecyclerView)).let { it.getChildAt(it.childCount - 1) })
        val req = shadowOf(c).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, req.intent.component!!.className)
        // Feeds the chosen paths back as the picker's result, with its own result code and extra.
        shadowOf(c).receiveResult(req.intent, ImagePicker.RESULT_CODE_ITEMS,
            Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, ArrayList(paths.map { ImageItem(it) })))
        shadowOf(Looper.getMainLooper()).idle()
        // The app sets selectLimit before starting the picker: 4 with no photos yet, then 4 − 2 =
        // 2 after two.
        return ImagePicker.getInstance().selectLimit
    }

    /**
     * Publish is the action view of the toolbar's first menu item.
     */
    private fun publish(c: CommentActivity) = Host.tap(c.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar).menu.getItem(0).actionView)

    @Test
    fun commentOnAnOrderWithPhotosAndStars() {
        val u = Host.signIn()
        val oid = received(u.id, "s1", "g2", "g3")
        val (act, c) = openComment("优选自营店")
        // Waits for the second goods' card, so both cards are bound.
        assertTrue(Host.idleUntil { Host.find(c.window.decorView, "烟台红富士苹果") != null })
        assertEquals("进口香蕉", card(c, 0).findViewById<TextView>(R.id.tvGoodsName).text.toString())
        card(c, 0).findViewById<EditText>(R.id.edContext).setText("很甜，个头大")
        // Star views are children of the rating bar; index 3 is the fourth star, stored below as
        // score 4.
        Host.tap(card(c, 0).findViewById<ViewGroup>(R.id.ratingBar).getChildAt(3))
        card(c, 1).findViewById<EditText>(R.id.edContext).setText("一般")
        Host.tap(card(c, 1).findViewById<ViewGroup>(R.id.ratingBar).getChildAt(2))
        // up to four photos: the add tile goes once there are four
        assertEquals(4, pick(c, 0, photo("a.png"), photo("b.png")))
        assertEquals(2, pick(c, 0, photo("c.png"), photo("d.png")))
        val strip = card(c, 0).findViewById<RecyclerView>(R.id.mRecyclerView)
        // With four photos, every strip child is a photo with its delete mark, and the add tile is
        // gone.
        assertEquals(List(4) { View.VISIBLE }, (0 until strip.childCount).map { strip.getChildAt(it).findViewById<View>(R.id.delete).visibility })
        // These are the order-level ratings, sent as FWScore and FHScore.
        Host.tap(c.findViewById<ViewGroup>(R.id.rbFWScore).getChildAt(3))
        Host.tap(c.findViewById<ViewGroup>(R.id.rbFHScore).getChildAt(1))
        publish(c)
        assertTrue(Host.idleUntil { c.isFinishing })
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        // State "5" follows a published comment, and the row then leaves the to-comment tab.
        assertEquals("5", state(u.id, oid))
        assertTrue(Host.idleUntil { row(act, "优选自营店") == null })

        // the goods reviews and my reviews
        val g2 = api("Store/GoodsJudgeList", "gid" to "g2", "page" to "1")["data"].asJsonArray[0].asJsonObject
        // The first entry of g2's reviews carries the first card's text and its four stars.
        assertEquals(listOf("很甜，个头大", "4"), listOf(g2["content"].asString, g2["score"].asString))
        val urls = g2["images"].asJsonArray.map { it.asString }
        assertEquals(4, urls.size)
        // stored as Luban made them: JPEG
        assertTrue(urls.all { URL(it).readBytes().take(2) == listOf(0xFF.toByte(), 0xD8.toByte()) })
        val mine = api("Account/MyJudgeList", "uid" to u.id, "page" to "1")["data"].asJsonArray.map { it.asJsonObject["jscore"].asString }
        // Both judges of this order, as scores 3 and 4, in the order the server lists them.
        assertEquals(listOf("3", "4"), mine)
    }

    @Test
    fun commentTextOver150IsRefusedAndAFailedUploadStopsThePublish() {
        val u = Host.signIn()
        val oid = received(u.id, "s3", "g11")
        val (act, c) = openComment("零食小铺")
        assertTrue(Host.idleUntil { Host.find(c.window.decorView, "焦糖瓜子") != null })
        val ed = card(c, 0).findViewById<EditText>(R.id.edContext)
        // 151 characters, one over the 150 that a card accepts.
        ed.setText("好".repeat(151))
        assertEquals("字数超出限制", ShadowToast.getTextOfLatestToast())
        // The text is cut to its first 150 characters, not cleared.
        assertEquals("好".repeat(150), ed.text.toString())

        // a damaged picture: the shop refuses it and nothing is published
        pick(c, 0, File(RuntimeEnvironment.getApplication().cacheDir, "broken.jpg").apply { writeText("no picture") }.path)
        // The .jpg file holds text, not a picture, so its upload fails.
        publish(c)
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "图片格式不正确" })
        assertFalse(c.isFinishing)
        // The failed upload leaves the order in state "4", with no judge at the server.
        assertEquals("4", state(u.id, oid))
        assertEquals(0, api("Account/MyJudgeList", "uid" to u.id, "page" to "1")["data"].asJsonArray.size())

        // the picture tapped away, the text alone goes out
        val strip = card(c, 0).findViewById<RecyclerView>(R.id.mRecyclerView)
        // Tapping the photo removes it, leaving only the add tile.
        Host.tap(strip.getChildAt(0))
        assertEquals(1, strip.childCount)
        publish(c)
        assertTrue(Host.idleUntil { c.isFinishing })
        assertEquals("5", state(u.id, oid))
        assertTrue(Host.idleUntil { row(act, "零食小铺") == null })
        val mine = api("Account/MyJudgeList", "uid" to u.id, "page" to "1")["data"].asJsonArray[0].asJsonObject
        // No stars were tapped, so the card's score goes out as 5, and the image list is empty.
        assertEquals(listOf("好".repeat(150), "5", "0"), listOf(mine["jcontent"].asString, mine["jscore"].asString, mine["jimgUrls"].asJsonArray.size().toString()))
    }

    @Test
    fun myReviewsPagedWithPicturesAndTheGoods() {
        val u = Host.signIn()
        // Two picture URLs on the shop server, attached only to the last judge.
        val pics = listOf("img/a.png", "img/b.png").map { Host.server.baseUrl + it }
        // Five orders of one goods each, judged one by one, so the judge with i = 4 is the newest.
        listOf("s1" to "g2", "s1" to "g3", "s1" to "g8", "s3" to "g11", "s3" to "g12").forEachIndexed { i, (sid, gid) ->
            val oid = received(u.id, sid, gid)
            val imgs = if (i == 4) """{"fileName1":"${pics[0]}"},{"fileName2":"${pics[1]}"}""" else ""
            // msScore is i % 5 + 1, so the judges score 1 to 5 for i from 0 to 4.
            api("Account/Order/MyOrderJudge", "uid" to u.id, "oid" to oid, "FWScore" to "5", "FHScore" to "5",
                "goodsJudge" to """[{"id":"$gid","judgeContet":"评价$i","judgeImgUrls":[$imgs],"msScore":"${i % 5 + 1}","skuId":""}]""")
        }
        val a = Robolectric.buildActivity(MyCommentListActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Waits for five rows and the end-of-list text, so every page is in.
        assertTrue(Host.idleUntil { list.childCount >= 5 && Host.find(list, "没有更多数据了") != null })
        val rows = (0 until 5).map { list.getChildAt(it) }
        assertEquals(listOf("开心果", "焦糖瓜子", "高筋面粉", "烟台红富士苹果", "进口香蕉"),
            rows.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        // Newest first: 评价4 on g12, down to 评价0 on g2.
        assertEquals(listOf("评价4", "评价3", "评价2", "评价1", "评价0"), rows.map { it.findViewById<TextView>(R.id.tvJcontent).text.toString() })
        // The scores come back reversed, 5 down to 1, as i % 5 + 1 reads newest first.
        assertEquals(listOf(5, 4, 3, 2, 1), rows.map { it.findViewById<XLHRatingBar>(R.id.ratingBar).countSelected })
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.isDelete).visibility)

        // a picture opens the preview at it; the goods open their page
        val strip = rows[0].findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(2, strip.childCount)
        Host.tap(strip.getChildAt(1))
        val preview = shadowOf(a).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(pics, preview.getStringArrayListExtra(PreviewActivity.PREVIEW_INTENT_IMAGES))
        // The preview opens at index 1, the tapped picture, with both URLs.
        assertEquals(1, preview.getIntExtra(PreviewActivity.PREVIEW_INTENT_POSITION, -1))
        Host.tap(rows[1].findViewById(R.id.tvName))
        val goods = shadowOf(a).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, goods.component!!.className)
        // The second row is g11, so tapping its name opens that goods page.
        assertEquals("g11", goods.getStringExtra("GoodsDetail_Intent_GoodsId"))
    }
}
