/*
 * Drives the app's personal-centre screens under Robolectric against the server that Host exposes.
 * Those screens are the tab itself, profile editing, balance and its records, recharge,
 * withdrawal, coupons, points, browsing history, the address book and the upgrade check. Each test
 * signs in with Host.signIn and seeds data through server.credit or the api helper. It then builds
 * activities, waits with Host.idleUntil for asynchronous loads, and asserts on visible texts,
 * toasts and started intents. Results are cross-checked by posting to the server's endpoints
 * directly. Gallery stands in for the media store so the image picker finds exactly one file.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.*
import com.dordanor.tanggeng.adapter.AddressManagerAdapter
import com.dordanor.tanggeng.adapter.BalanceRecordAdapter
import com.dordanor.tanggeng.adapter.HistoryAdapter
import com.dordanor.tanggeng.bean.UpgradeBean
import com.dordanor.tanggeng.module.MainActivity
import com.dordanor.tanggeng.module.SettingActivity
import com.dordanor.tanggeng.module.goods.AddressAddOrUpdateActivity
import com.dordanor.tanggeng.module.goods.AddressManagerActivity
import com.dordanor.tanggeng.module.goods.GoodsDetailActivity
import com.dordanor.tanggeng.module.login.LoginActivity
import com.dordanor.tanggeng.module.mine.*
import com.dordanor.tanggeng.module.mine.balance.BalanceActivity
import com.dordanor.tanggeng.module.mine.balance.BalanceRecordActivity
import com.dordanor.tanggeng.module.mine.balance.RechargeActivity
import com.dordanor.tanggeng.module.mine.balance.WithdrawActivity
import com.dordanor.tanggeng.module.mine.coupon.CouponActivity
import com.dordanor.tanggeng.module.mine.order.OrderActivity
import com.dordanor.tanggeng.widget.MyWebActivity
import com.flyco.tablayout.CommonTabLayout
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.utils.DialogUtils
import com.szw.framelibrary.utils.net.NetEntity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.*
import org.junit.Assert.*
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.Host

/** The device's gallery: the images' paths. */
class Gallery : ContentProvider() {
    /**
     * Shared static state. The query reads it on every call, so it only has to be set before the
     * picker queries, not before the provider is registered.
     */
    companion object { var path = "" }
    /**
     * Returning true reports the provider as loaded.
     */
    override fun onCreate() = true
    /**
     * Ignores the uri, projection, selection, arguments and sort order. It always returns one row
     * with a single DATA column holding the current path, so any image query sees exactly one
     * image.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }
    /**
     * Write operations do nothing: insert gives no uri, and delete and update report zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * Runs before each test. When ObjectBox cannot load, assumeTrue marks the test skipped instead
     * of failed.
     */
    @Before fun objectBox() = assumeTrue(Host.objectBoxLoads)

    /**
     * A getter, so Host.server is read on each use rather than captured once.
     */
    private val server get() = Host.server

    /**
     * setClass mutates the given intent so that it targets c, keeping any extras already put on
     * it. setup() then drives the activity through create, start and resume, and the controller is
     * returned so tests can pause and resume it.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent()) = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup()

    /**
     * Returns the collection of texts Host gathers from the whole window, used with contains and
     * containsAll.
     */
    private fun text(a: Activity) = Host.texts(a.window.decorView)

    /**
     * Pops the next recorded started intent, so each call consumes one and returns null once the
     * queue is empty.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    /**
     * For example, "13912345678" becomes "139****5678", the form the screens are expected to show.
     */
    private fun masked(phone: String) = phone.take(3) + "****" + phone.takeLast(4)

    /** What the server holds, asked as another client would (its data field). */
    private fun api(path: String, vararg p: Pair<String, String>): JsonElement {
        // The endpoint URL is plain concatenation, so "Account/Main" becomes baseUrl +
        // "TGApi/Account/Main.aspx".
        val c = URL(server.baseUrl + "TGApi/$path.aspx").openConnection() as HttpURLConnection
        // Writing a body with doOutput set makes HttpURLConnection send a POST.
        c.doOutput = true
        // Form-encodes the pairs: keys go in raw and values are URL-encoded as UTF-8. For example,
        // uid=u1 and page=1 give "uid=u1&page=1", and no pairs give an empty body.
        c.outputStream.use { o -> o.write(p.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        // The whole response must be a JSON object, otherwise parsing or asJsonObject throws.
        val o = JsonParser().parse(c.inputStream.reader().readText()).asJsonObject
        // Uses the full response as the assertion message, so a non-200 code fails with what the
        // server said.
        assertEquals(o.toString(), 200, o["code"].asInt)
        return o["data"]
    }

    @Test
    fun mineTabShowsUserAndOpensEachEntry() {
        val u = Host.signIn()
        // 12.5 must appear formatted with two decimals as "12.50元".
        server.credit(u.id, 12.5)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = c.get()
        val bar = main.findViewById<CommonTabLayout>(R.id.mainTabBar)
        // Child 3 of the tab bar is the tab under test.
        bar.getChildAt(3).performClick()
        // User data arrives asynchronously, so this waits for the masked phone before reading the
        // other texts.
        assertTrue(Host.idleUntil { text(main).contains(masked(u.phone)) })
        val t = text(main)
        // The 200 matches the registration points record that the points test sees.
        assertTrue(t.toString(), t.containsAll(listOf("12.50元", "0张", "200")))

        // mapOf keeps insertion order, so the views are clicked in this order and each click is
        // paired with the intent it starts.
        val entries = mapOf(
            R.id.bt_userinfo to EditUserInfoActivity::class.java, R.id.btSignIn to MyWebActivity::class.java,
            R.id.tvSetting to SettingActivity::class.java, R.id.llBalance to BalanceActivity::class.java,
            R.id.llCoupon to CouponActivity::class.java, R.id.llScore to ScoreActivity::class.java,
            R.id.tvQuanBuDingDan to OrderActivity::class.java, R.id.tvMycollect to MyCollectionActivity::class.java,
            R.id.tvBrowsingHistory to HistoryActivity::class.java, R.id.tvCollectStore to CollectStoreActivity::class.java,
            R.id.tvMyEvaluate to MyCommentListActivity::class.java, R.id.tvMyAddress to AddressManagerActivity::class.java)
        // Drains the intents started while MainActivity was set up, so that after each click
        // next() returns that click's own intent.
        while (shadowOf(main).nextStartedActivity != null) Unit
        entries.forEach { (id, cls) ->
            main.findViewById<View>(id).performClick()
            // A click that starts no activity makes next() null and fails on the !!.
            assertEquals(cls.name, next(main).component!!.className)
        }
        main.findViewById<View>(R.id.tvDaiFuKuan).performClick()
        // The default of -1 distinguishes a missing "position" extra from a real index.
        assertEquals(1, next(main).getIntExtra("position", -1))
        main.findViewById<View>(R.id.btSignIn).performClick()
        // The sign-in page URL must carry the user's id, followed by a requestCheck parameter.
        assertTrue(next(main).getStringExtra(MyWebActivity.Intent_Url)!!.contains("Sign.aspx?userId=${u.id}&requestCheck="))

        // logged out: back on the screen the tab bar turns to home
        MyApplication.setUser(null)
        // Pausing and resuming makes the activity re-check the user. Without one, it switches the
        // bar back to tab 0.
        c.pause().resume()
        assertEquals(0, bar.currentTab)
    }

    @Test
    fun mineTabLoggedOutGoesThroughTheLogin() {
        // Clears any user so MainActivity starts logged out.
        Host.server; MyApplication.setUser(null)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = c.get()
        val bar = main.findViewById<CommonTabLayout>(R.id.mainTabBar)
        Host.tap(bar.getChildAt(3))
        // A logged-out tap on the tab must start the login screen for a result.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        // backed out of the login: home again
        c.pause().resume()
        assertEquals(0, bar.currentTab)
        // logged in there: the tab shows the user
        Host.tap(bar.getChildAt(3))
        assertEquals(LoginActivity::class.java.name, next(main).component!!.className)
        val u = Host.signIn()
        // The user is signed in before resume, so the resumed screen keeps tab 3 and loads that
        // user.
        c.pause().resume()
        assertEquals(3, bar.currentTab)
        assertTrue(Host.idleUntil { text(main).contains(masked(u.phone)) })
    }

    @Test
    fun editProfileNameIdGenderBirthdayAndAvatar() {
        val u = Host.signIn()
        val edit = start(EditUserInfoActivity::class.java).get()
        fun tv(id: Int) = edit.findViewById<TextView>(id).text.toString()
        // Waits for the profile load before editing, so later checks are not racing it.
        assertTrue(Host.idleUntil { tv(R.id.tvPhone) == masked(u.phone) })

        // Opens the text editor for one row, checks that the title extra names the field and that
        // blank input is refused, then confirms a real value. Blank input leaves the editor open
        // and starts an animation on the field. The editor's result is handed back to the edit
        // screen.
        fun typeIn(row: Int, title: String, value: String) {
            edit.findViewById<View>(row).performClick()
            val req = shadowOf(edit).nextStartedActivityForResult
            assertEquals(title, req.intent.getStringExtra(UserInfoTextActivity.Intent_ClassName))
            // The editor is built from the exact request intent, so it sees the extras the edit
            // screen put on it.
            val t = Robolectric.buildActivity(UserInfoTextActivity::class.java, req.intent).setup().get()
            val ed = t.findViewById<EditText>(R.id.ed_text)
            ed.setText("   ")
            t.findViewById<View>(R.id.bt_confirm).performClick()
            assertFalse(t.isFinishing); assertNotNull(ed.animation)
            ed.setText(value)
            t.findViewById<View>(R.id.bt_confirm).performClick()
            assertTrue(t.isFinishing)
            // receiveResult matches the pending request by its intent and delivers the editor's
            // result code and data to the edit screen.
            shadowOf(edit).receiveResult(req.intent, shadowOf(t).resultCode, shadowOf(t).resultIntent)
        }
        typeIn(R.id.rlName, "修改真实姓名", "张三")
        assertTrue(Host.idleUntil { tv(R.id.tvName) == "张三" })
        typeIn(R.id.rlIdcardNum, "修改身份证证号", "11010119900101123X")
        assertTrue(Host.idleUntil { tv(R.id.tvIdcardNum) == "11010119900101123X" })
        // A malformed number is refused with a toast, and the shown value stays the earlier valid
        // one.
        typeIn(R.id.rlIdcardNum, "修改身份证证号", "1234")
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "身份证号码格式不正确" })
        assertEquals("11010119900101123X", tv(R.id.tvIdcardNum))

        edit.findViewById<View>(R.id.rlGender).performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as NumberPicker).value = 1
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.idleUntil { tv(R.id.tvGender) == "女" })

        edit.findViewById<View>(R.id.rlBirthday).performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as DatePicker).updateDate(1990, 4, 20)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val day = "1990-05-20"                          // the same whatever the device's locale
        assertTrue(Host.idleUntil { tv(R.id.tvBirthday) == day })
        // Reads the profile as another client would, to confirm that all four edits were stored
        // and not just displayed.
        val saved = api("Account/Main", "uid" to u.id).asJsonObject
        assertEquals(listOf("张三", "11010119900101123X", "0", day), listOf("name", "idcardNum", "gender", "birthday").map { saved[it].asString })

        // avatar: the picker's grid shows the device's image, a tap crops it, the edit screen uploads it as "header"
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "photo.png")
        // Writes a real 40×30 PNG so the picker and the upload have actual bytes to work with.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Registers Gallery under the MediaStore authority, so the picker's image queries reach it
        // and return this one file.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        Gallery.path = photo.path
        edit.findViewById<View>(R.id.llHeadImg).performClick()
        val req = shadowOf(edit).nextStartedActivityForResult
        val grid = Robolectric.buildActivity(ImageGridActivity::class.java, req.intent).setup().get()
        // The picker asks for permissions when it starts. The request is captured here so it can
        // be answered by hand.
        val perm = shadowOf(grid).lastRequestedPermission
        // the user allows what the manifest declares; the device refuses the rest without asking
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        // Grants only the requested permissions that the manifest declares. The rest stay denied.
        shadowOf(app).grantPermissions(*perm.requestedPermissions.filter { it in declared }.toTypedArray())
        // Answers with each permission's real state after the grants, so mixed grants and denials
        // reach the picker as they stand.
        grid.onRequestPermissionsResult(perm.requestCode, perm.requestedPermissions, perm.requestedPermissions.map { app.checkSelfPermission(it) }.toIntArray())
        // Walks the picker's layout: the second child of the content root's first child is its
        // image grid.
        val cells = ((grid.window.decorView.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewGroup).getChildAt(1) as RecyclerView
        // Gallery returns one row, so the grid must end with exactly one cell.
        assertTrue(Host.idleUntil { cells.childCount == 1 })
        cells.getChildAt(0).performClick()
        assertTrue(grid.isFinishing)
        val picked = (shadowOf(grid).resultIntent.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<*>)[0] as ImageItem
        shadowOf(edit).receiveResult(req.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
        // The upload is asynchronous, so the server is polled until the header field is no longer
        // empty.
        assertTrue(Host.idleUntil { api("Account/Main", "uid" to u.id).asJsonObject["header"].asString != "" })
        val url = api("Account/Main", "uid" to u.id).asJsonObject["header"].asString
        // The bytes served at the stored URL must equal those of the file the picker returned.
        assertArrayEquals(File(picked.path).readBytes(), URL(url).readBytes())
    }

    @Test
    fun balanceAndItsPagedRecords() {
        val u = Host.signIn()
        // 100 credited, 60 withdrawn, then four credits of 1, so the balance is 100 − 60 + 4 =
        // 44.00. That makes six records.
        server.credit(u.id, 100.0)
        api("Account/ApplyWithdraw", "uid" to u.id, "withdraw" to "60", "cardNum" to "6222", "cardPerson" to "张三", "cardPhone" to "13900000000", "cardBank" to "工商银行")
        repeat(4) { server.credit(u.id, 1.0) }
        val balance = start(BalanceActivity::class.java).get()
        assertTrue(Host.idleUntil { text(balance).contains("44.00元") })
        balance.findViewById<View>(R.id.btBalanceRecord).performClick()
        // The records screen is built from the intent the button started.
        val records = Robolectric.buildActivity(BalanceRecordActivity::class.java, next(balance)).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as BalanceRecordAdapter
        // The first page holds five records.
        assertTrue(Host.idleUntil { adapter.data.size == 5 })
        // Each poll scrolls further, so the list loads the next page until the end-of-data text
        // shows.
        assertTrue(Host.idleUntil { list.scrollBy(0, 500); text(records).contains("没有更多数据了") })
        // The second page added the one remaining record, six in all.
        assertEquals(6, adapter.data.size)
        // Newest first. isIncrease "1" is shown with "+", and any other value with "-".
        assertEquals(listOf("+1.00", "+1.00", "+1.00", "+1.00", "-60.00", "+100.00"), adapter.data.map { (if (it.isIncrease == "1") "+" else "-") + it.money })
        assertTrue(text(records).containsAll(listOf("提现到工商银行", "-60.00", "后台充值")))
    }

    @Test
    fun rechargeNeedsAgreementAndBillingHostsLeaveBalance() {
        val u = Host.signIn()
        server.credit(u.id, 20.0)
        val balance = start(BalanceActivity::class.java).get()
        assertTrue(Host.idleUntil { text(balance).contains("20.00元") })
        balance.findViewById<View>(R.id.btRecharge).performClick()
        val r = Robolectric.buildActivity(RechargeActivity::class.java, next(balance)).setup().get()
        // Waits for the package list before reading the adapter, since it loads asynchronously.
        assertTrue(Host.idleUntil { text(r).containsAll(listOf("充50元", "送2元")) })
        assertEquals(listOf("充50元", "充100元", "充200元", "充500元"), r.mAdapter.data.map { it.title })
        // The balance is shown after the full-width currency sign with two decimals.
        assertTrue(text(r).contains("\uffe520.00"))
        // minMoney and oid are set from the server's answer on load.
        assertEquals(10, r.minMoney)
        assertEquals("r1", r.oid)

        // agreement not ticked: nothing is asked
        val dialogs = ShadowDialog.getShownDialogs().size
        r.findViewById<CheckBox>(R.id.cbRecharge).isChecked = false
        r.findViewById<View>(R.id.btOK).performClick()
        // The condition never holds, so this just lets pending work run until its bound.
        Host.idleUntil(1) { false }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        r.findViewById<CheckBox>(R.id.cbRecharge).isChecked = true
        r.findViewById<View>(R.id.btOK).performClick()
        // Waits, with a bound of 30, for the payment dialog from the default channel.
        assertTrue(Host.idleUntil(30) { DialogUtils.getDialog()?.isShowing == true })
        val shown = Host.texts(DialogUtils.getDialog()!!.window!!.decorView)
        // Prints the dialog's texts on failure. It must not report success.
        assertFalse(shown.toString(), shown.contains("支付成功"))
        DialogUtils.getDialog()!!.dismiss()
        assertFalse(r.isFinishing)
        val group = r.findViewById<RadioGroup>(R.id.radioGroup)
        // Child 1 of the radio group is the other payment channel, which needs a client app the
        // test device lacks.
        group.check(group.getChildAt(1).id)
        r.findViewById<View>(R.id.btOK).performClick()
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "没安装微信客户端" })
        // Neither attempt changed the stored balance.
        assertEquals("20.00", api("Account/Main", "uid" to u.id).asJsonObject["balance"].asString)
    }

    @Test
    fun withdrawChecksEachFieldThenLowersBalance() {
        val u = Host.signIn()
        server.credit(u.id, 100.0)
        // The screen takes the available total from this extra.
        val w = start(WithdrawActivity::class.java, Intent().putExtra(WithdrawActivity.Intent_Total, "100.00")).get()
        assertTrue(Host.idleUntil { text(w).contains("当前可提现金额100.00元(最低提现金额50.0元)") })
        val fields = listOf(R.id.ed_withdraw, R.id.ed_cardNum, R.id.ed_cardPerson, R.id.ed_phone, R.id.ed_cardBank).map { w.findViewById<EditText>(it) }
        // Clicks the button and returns the latest toast. If a click shows no new toast, the
        // previous text is returned.
        fun ok(): String? { w.findViewById<View>(R.id.bt_ok).performClick(); return ShadowToast.getTextOfLatestToast() }
        // Empty input, 49.9 (below the 50.0 minimum) and a bare "." are all refused with the same
        // message.
        assertEquals("提现金额不正确!", ok())
        fields[0].setText("49.9")
        assertEquals("提现金额不正确!", ok())
        fields[0].setText(".")
        assertEquals("提现金额不正确!", ok())
        // The amount field is shaken on refusal.
        assertNotNull(fields[0].animation)
        fields[0].setText("60")
        // Each click reports the first empty field. Filling that field moves the next click on to
        // the following check.
        listOf("请输入银行卡号!" to "6222020000000000", "请输入持卡人姓名!" to "张三", "请输入持卡人手机号!" to "13900000000", "请输入开户行名称!" to "工商银行")
            .forEachIndexed { i, (msg, value) -> assertEquals(msg, ok()); fields[i + 1].setText(value) }
        // 100.01 exceeds the balance of 100 by one cent, so it passes the local checks and the
        // server refuses it.
        fields[0].setText("100.01")
        ok()
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "余额不足" })
        assertFalse(w.isFinishing)
        fields[0].setText("60")
        ok()
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "提现申请已提交" })
        assertTrue(w.isFinishing)
        // 100 − 60 leaves 40.00, and the newest record is the withdrawal with isIncrease "0".
        assertEquals("40.00", api("Account/Main", "uid" to u.id).asJsonObject["balance"].asString)
        val rec = api("Account/BalanceRecord", "uid" to u.id, "page" to "1").asJsonArray[0].asJsonObject
        assertEquals(listOf("提现到工商银行", "0", "60.00"), listOf("title", "isIncrease", "money").map { rec[it].asString })
    }

    /** Receives cp1 (优选自营店) and cp3 (果园直供), then checks out two g3 at 优选自营店 with cp1 and 100 points. */
    private fun couponsAndCheckout(uid: String) {
        api("Store/ShopCouponReceive", "uid" to uid, "sid" to "s1", "cpid" to "cp1")
        api("Store/ShopCouponReceive", "uid" to uid, "sid" to "s2", "cpid" to "cp3")
        // The new address's id comes back as the data field.
        val aid = api("Account/AddAddress", "uid" to uid, "name" to "张三", "phone" to "13900000000", "location" to "深圳", "detail" to "1号").asString
        // One store, s1, with two of g3.
        val shop = """[{"sid":"s1","goods":[{"gid":"g3","count":"2"}]}]"""
        // Takes the first coupon the server offers for that store in the order preview.
        val cp = api("Store/ConfirmOrderInfo", "uid" to uid, "shop" to shop).asJsonObject["shopList"].asJsonArray[0].asJsonObject["couponList"].asJsonArray[0].asJsonObject["id"].asString
        // Inserts the coupon id before the goods key, giving
        // {"sid":"s1","couponId":"…","goods":[…]}.
        api("Store/ConfirmOrderCommit", "uid" to uid, "addressId" to aid, "scoreCount" to "100", "shop" to shop.replace("\"goods\"", "\"couponId\":\"$cp\",\"goods\""))
    }

    @Test
    fun myCouponsThreeTabsWithCounts() {
        val u = Host.signIn()
        couponsAndCheckout(u.id)
        val c = start(CouponActivity::class.java).get()
        val tabs = c.findViewById<CommonTabLayout>(R.id.tl_1)
        // Tab texts alternate between title and count. The expired tab shows no count.
        assertTrue(Host.idleUntil { Host.texts(tabs) == listOf("未使用", "1", "已使用", "1", "已过期") })
        assertTrue(Host.idleUntil { text(c).containsAll(listOf("果园直供", "满30元可用", "\uFFE53")) })
        // The first tab lists only the unused coupon, cp3's store.
        assertFalse(text(c).contains("优选自营店"))
        // Child 1 is the used tab, which holds the coupon spent at checkout.
        tabs.getChildAt(1).performClick()
        assertTrue(Host.idleUntil { text(c).containsAll(listOf("优选自营店", "满50元可用", "\uFFE55")) })
        assertFalse(text(c).contains("果园直供"))
    }

    @Test
    fun pointsTotalAndRecords() {
        val u = Host.signIn()
        couponsAndCheckout(u.id)
        val s = start(ScoreActivity::class.java).get()
        // 200 from registration minus the 100 spent at checkout leaves 100.
        assertTrue(Host.idleUntil { s.findViewById<TextView>(R.id.tvMyScore).text == "100" })
        assertTrue(Host.idleUntil { text(s).containsAll(listOf("订单积分抵扣", "-100", "新用户注册赠送", "+200")) })
    }

    @Test
    fun historyGroupsViewedGoodsByDayAndClears() {
        val u = Host.signIn()
        // Each detail request records a footprint. g1 is viewed twice, yet below it appears once,
        // ahead of g5.
        listOf("g1", "g5", "g1").forEach { api("Store/GoodsDetail", "uid" to u.id, "gid" to it) }
        val h = start(HistoryActivity::class.java).get()
        // Locale.US keeps the date digits ASCII.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        assertTrue(Host.idleUntil { text(h).containsAll(listOf(day, "海南贵妃芒", "赣南脐橙")) })
        val adapter = h.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as HistoryAdapter
        assertEquals(listOf(day), adapter.data.map { it.date })
        assertEquals(listOf("g1", "g5"), adapter.data[0].list!!.map { it.id })
        val shown = adapter.data
        // Waits for the first refresh to finish before pulling again.
        assertTrue(Host.idleUntil { text(h).contains("刷新完成") })
        Host.drag(h.findViewById(R.id.refreshLayout), 400)      // pulled to refresh, the day's row is bound again
        // An identity check that the adapter got a new list. The idle after it lets the rebinding
        // run.
        assertTrue(Host.idleUntil { adapter.data !== shown }); Host.idleUntil(1) { false }
        // Climbs from the goods text to its nearest RecyclerView ancestor, which is the day row's
        // inner goods list.
        val goodsList = generateSequence<View>(Host.find(h.window.decorView, "赣南脐橙")) { it.parent as? View }.first { it is RecyclerView } as RecyclerView
        // Binding the row again must not stack another divider.
        assertEquals(1, goodsList.itemDecorationCount)     // still one divider between its goods
        Host.tap(Host.find(h.window.decorView, "赣南脐橙")!!)
        val goods = next(h)
        assertEquals(GoodsDetailActivity::class.java.name, goods.component!!.className)
        assertEquals("g5", goods.getStringExtra("GoodsDetail_Intent_GoodsId"))
        // The first toolbar menu item clears the history.
        h.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView!!.performClick()
        assertTrue(Host.idleUntil { adapter.data.isEmpty() && !text(h).contains("海南贵妃芒") })
        // Clearing removes the footprints on the server, not only on screen.
        assertEquals(0, api("Account/GoodsFootprintList", "uid" to u.id, "page" to "1").asJsonArray.size())
    }

    private fun addresses(uid: String) = api("Account/MyAddressList", "uid" to uid, "page" to "1").asJsonArray.map { it.asJsonObject }

    @Test
    fun addressBookAddEditDeleteKeepsOneDefault() {
        val u = Host.signIn()
        val mc = start(AddressManagerActivity::class.java)
        val mgr = mc.get()
        fun form(i: Intent) = Robolectric.buildActivity(AddressAddOrUpdateActivity::class.java, i).setup().get()
        // Clicks the save action and returns the latest toast, which may be stale if nothing new
        // was shown.
        fun keep(a: Activity): String? { a.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView!!.performClick(); return ShadowToast.getTextOfLatestToast() }
        fun fill(a: Activity, name: String, phone: String, detail: String) {
            a.findViewById<EditText>(R.id.ed_userName).setText(name); a.findViewById<EditText>(R.id.ed_userPhone).setText(phone)
            a.findViewById<EditText>(R.id.ed_addressDetail).setText(detail)
        }
        // Stands in for the map picker: loads the URL the picker would return, which the web
        // client intercepts before the result is handed back.
        fun pick(a: AddressAddOrUpdateActivity, latlng: String, addr: String) {
            a.findViewById<View>(R.id.bt_address).performClick()
            val req = shadowOf(a).nextStartedActivityForResult
            val web = Robolectric.buildActivity(MyWebActivity::class.java, req.intent).setup().get()
            val wv = web.findViewById<WebView>(R.id.webView)
            // latng carries latitude then longitude. The saved address below splits it into
            // latitude 22.54 and longitude 114.05.
            val back = "http://3gimg.qq.com/lightmap/components/locationPicker2/back.html?name=x&latng=$latlng&addr=" + URLEncoder.encode(addr, "UTF-8") + "&city=x"
            // The client must claim the URL, and the activity must finish with a result.
            assertTrue(shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, back))
            assertTrue(web.isFinishing)
            shadowOf(a).receiveResult(req.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        }
        // A pause and resume makes the manager reload its list. The idle lets that load run.
        fun reload() { mc.pause().resume(); Host.idleUntil(2) { false } }

        mgr.findViewById<View>(R.id.bt_submit).performClick()
        var a = form(shadowOf(mgr).nextStartedActivityForResult.intent)
        assertTrue(text(a).contains("新增收货地址"))
        // Checks run in order: name, phone, region, then detail.
        assertEquals("请填写收货人姓名", keep(a))
        a.findViewById<EditText>(R.id.ed_userName).setText("张三")
        assertEquals("请填写正确的手机号码", keep(a))
        a.findViewById<EditText>(R.id.ed_userPhone).setText("13900000001")
        assertEquals("请选择所在地区", keep(a))
        pick(a, "22.54,114.05", "广东省深圳市福田区")
        assertEquals("广东省深圳市福田区", a.findViewById<TextView>(R.id.bt_address).text.toString())
        assertEquals("请填写详细地址", keep(a))
        fill(a, "张三", "13900000001", "1号楼")
        a.findViewById<CheckBox>(R.id.bt_setDefault).isChecked = true
        keep(a)
        assertTrue(Host.idleUntil { a.isFinishing })
        // The first address is saved as the default.
        assertEquals(listOf("广东省深圳市福田区", "114.05", "22.54", "1"), addresses(u.id)[0].let { o -> listOf("location", "longitude", "latitude", "isDefault").map { o[it].asString } })

        mgr.findViewById<View>(R.id.bt_submit).performClick()
        a = form(shadowOf(mgr).nextStartedActivityForResult.intent)
        fill(a, "李四", "13900000002", "2号楼"); pick(a, "22.5,114.1", "广东省深圳市南山区")
        keep(a)
        assertTrue(Host.idleUntil { a.isFinishing })
        reload()
        val rows = mgr.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertTrue(Host.idleUntil { (rows.adapter as AddressManagerAdapter<*>).data.size == 2 })
        assertTrue(text(mgr).containsAll(listOf("张三", "李四", "广东省深圳市南山区2号楼")))

        // edit the second (not default) into the default one
        Host.tap(rows.getChildAt(1).findViewById(R.id.bt_edit))
        var req = shadowOf(mgr).nextStartedActivityForResult.intent
        // The edit intent for a non-default address carries this type.
        assertEquals("can_delete_default", req.getStringExtra(AddressAddOrUpdateActivity.Intent_AddressType))
        a = form(req)
        assertTrue(text(a).containsAll(listOf("编辑收货地址", "李四", "广东省深圳市南山区")))
        a.findViewById<EditText>(R.id.ed_userName).setText("李四四")
        a.findViewById<CheckBox>(R.id.bt_setDefault).isChecked = true
        keep(a)
        assertTrue(Host.idleUntil { a.isFinishing })
        // Making the second address default clears the flag on the first, and the server lists the
        // default first.
        assertEquals(listOf("李四四" to "1", "张三" to "0"), addresses(u.id).map { it["name"].asString to it["isDefault"].asString })

        // delete the old one after the dialog
        reload()
        assertTrue(Host.idleUntil { text(mgr).contains("李四四") })
        Host.tap(rows.getChildAt(1).findViewById(R.id.bt_edit))
        a = form(shadowOf(mgr).nextStartedActivityForResult.intent)
        a.findViewById<View>(R.id.bt_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.idleUntil { a.isFinishing })
        assertEquals(listOf("李四四"), addresses(u.id).map { it["name"].asString })

        // one saved elsewhere whose location holds a percent sign opens for editing as it is
        api("Account/AddAddress", "uid" to u.id, "name" to "王五", "phone" to "13900000003", "location" to "深圳市100%广场", "detail" to "3号")
        // Reloads so the address added through the api shows up in the list.
        reload()
        assertTrue(Host.idleUntil { text(mgr).contains("王五") })
        Host.tap(rows.getChildAt(1).findViewById(R.id.bt_edit))
        // The location text, percent sign included, must appear in the form unchanged.
        assertTrue(text(form(shadowOf(mgr).nextStartedActivityForResult.intent)).contains("深圳市100%广场"))
    }

    @Test
    fun upgradeCheckAnswersFromServer() {
        val ctx = RuntimeEnvironment.getApplication()
        val got = ArrayList<NetEntity<UpgradeBean>?>()
        // The callback receives the parsed answer. got collects answers in call order.
        DataCtrlClass.updateApk(ctx, "1.0.9") { got.add(it) }
        assertTrue(Host.idleUntil { got.size == 1 })
        DataCtrlClass.updateApk(ctx, "1.1.0") { got.add(it) }
        assertTrue(Host.idleUntil { got.size == 2 })
        // 1.0.9 is older than the server's version and 1.1.0 matches it, so the second answer
        // carries no data.
        assertEquals(listOf("发现新版本", "已是最新版本"), got.map { it!!.message })
        assertEquals("1.1.0", got[0]!!.data!!.version)
        // The download URL is built from the same base URL the tests use.
        assertEquals(server.baseUrl + "app/shop-1.1.0.apk", got[0]!!.data!!.url)
        assertNull(got[1]!!.data)
    }
}
