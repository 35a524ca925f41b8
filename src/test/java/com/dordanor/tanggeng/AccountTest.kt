/*
 * Robolectric tests of the account screens: launch with a saved account, registration, the login
 * gate, login checks, completing user info, password reset, login and pay password changes, and
 * settings. Each test taps and types through activities, moves from screen to screen with next,
 * and checks the results both in the UI and on the test server reached through Host. api calls
 * that server directly, as another device would, so tests can create accounts or fetch codes
 * without the UI. Phone numbers come from one shared counter, so no two calls in a run get the
 * same account.
 */
package com.dordanor.tanggeng

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.dordanor.tanggeng.config.Urls
import com.dordanor.tanggeng.module.MainActivity
import com.dordanor.tanggeng.module.SettingActivity
import com.dordanor.tanggeng.module.goods.GoodsConfirmActivity
import com.dordanor.tanggeng.module.login.*
import com.dordanor.tanggeng.module.mine.ReAccountPwdActivity
import com.dordanor.tanggeng.module.pay.PwdGetCodeActivity
import com.dordanor.tanggeng.module.pay.PwdSetActivity
import com.dordanor.tanggeng.utils.SZWUtils
import com.dordanor.tanggeng.widget.MyWebActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.config.PreferencesService
import com.szw.framelibrary.view.pwd.widget.PasswordView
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
import org.robolectric.shadows.ShadowToast
import shopserver.Host
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Every test is skipped, not failed, when Host.objectBoxLoads is false.
     */
    @Before fun objectBox() = assumeTrue(Host.objectBoxLoads)
    /**
     * Reads Host.server before each test, so it exists before any screen or api call needs it.
     */
    @Before fun server() { Host.server }

    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Accounts made on the server with md5(pwd) accept the plain pwd typed into the login screen,
     * as the login tests below rely on.
     */
    private val md5 = SZWUtils::getMd5Pwd

    /**
     * Lives in the companion because JUnit makes a new instance for each test; each call hands out
     * the next number: 13900000000, then 13900000001, and so on.
     */
    companion object { private var phones = 13900000000L }
    private fun newPhone() = (phones++).toString()

    /** A call straight to the server (as another device would make it): answers code and data. */
    private fun api(path: String, vararg p: Pair<String, String>): Pair<Int, JsonElement?> {
        val c = URL(Host.server.baseUrl + "TGApi/$path.aspx").openConnection() as HttpURLConnection
        // Writing a body makes HttpURLConnection send a POST; values are URL-encoded, but names
        // are not.
        c.doOutput = true
        c.outputStream.write(p.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        val o = JsonParser().parse(c.inputStream.reader().readText()).asJsonObject
        // A missing data field comes back from get as null.
        return o["code"].asInt to o["data"]
    }

    /** An account registered with an SMS code but without completed info; answers its id. */
    private fun registered(phone: String, pwd: String = "123456"): String {
        // The test server answers with the code itself; purpose "1" is the registration code, as
        // lastCode(phone, "1") in the register test also shows.
        val code = api("Tool/VerifyCode", "phone" to phone, "purpose" to "1").second!!.asString
        // Register answers with the new account's id.
        return api("Account/Register", "phone" to phone, "code" to code, "pwd" to md5(pwd)).second!!.asString
    }

    /**
     * Runs the activity through Robolectric's setup, so it is created, started and resumed before
     * the test touches it.
     */
    private fun <T : Activity> start(cls: Class<T>, i: Intent? = null): T =
        Robolectric.buildActivity(cls, i ?: Intent(ctx, cls)).setup().get()

    /**
     * Waits for from to start an activity, takes that intent, checks its target class and starts
     * it for real, so a test can keep walking through the screens.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        assertTrue(Host.idleUntil { shadowOf(from).peekNextStartedActivity() != null })
        val i = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, i.component!!.className)
        return start(cls, i)
    }

    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.tap(id: Int) = Host.tap(findViewById<View>(id))
    /** Whether a click on button shakes field (looked at before the looper runs the shake's frames). */
    private fun Activity.shakes(field: Int, button: Int): Boolean {
        // performClick runs the handler right away, unlike Host.tap, and clearing first keeps an
        // older shake from counting.
        findViewById<View>(field).clearAnimation(); findViewById<View>(button).performClick()
        return findViewById<View>(field).animation != null
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun toastAfter(act: () -> Unit): String? {
        // Resetting first keeps an earlier toast from answering; null comes back if no toast
        // appears while idleUntil waits.
        ShadowToast.reset(); act(); Host.idleUntil { toast() != null }; return toast()
    }

    /**
     * Answers only the server's code: 200 for a match and 400 for a refusal, as the password
     * change test expects.
     */
    private fun login(phone: String, pwd: String) = api("Account/Login", "phone" to phone, "pwd" to md5(pwd)).first

    private fun launch() {
        // The start page must hand over to MainActivity whether or not the login succeeds.
        val start = start(StartPageActivity::class.java)
        assertTrue(Host.idleUntil { shadowOf(start).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }

    /** A signed-in account whose phone and password are saved, as after a login; answers the phone. */
    private fun signedIn(): String = newPhone().also { Host.signIn(it); PreferencesService.saveAccount(ctx, it, "123456") }

    /**
     * Returns the controller, so a test can pause and resume the screen.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup()

    /** Whether, once the server has answered, settings show the pay password button as text and the change button or not. */
    private fun SettingActivity.payShows(text: Int, change: Boolean): Boolean {
        // Waits for the settings request to be answered before reading the buttons.
        Host.networkIdle()
        return text(R.id.bt_pay_set_pwd) == getString(text) && findViewById<View>(R.id.bt_pay_change_pwd).isShown == change
    }

    private fun PwdSetActivity.keyIn(pwd: String) {
        // Types each digit by clicking the pad key whose text is that digit; a missing key fails
        // the test at !!.
        val pad = findViewById<PasswordView>(R.id.mPasswordView).virtualKeyboardView
        pwd.forEach { d -> Host.find(pad, d.toString())!!.performClick() }
    }

    @Test
    fun launchLogsInSilentlyWithSavedAccount() {
        val phone = newPhone()
        val id = Host.server.addUser(phone, md5("123456"))
        PreferencesService.saveAccount(ctx, phone, "123456")
        // With the user cleared, only the saved phone and password can log anyone in.
        MyApplication.setUser(null)
        launch()
        // The signed-in id must be the one the server gave the account.
        assertEquals(id, MyApplication.loginUserId)
    }

    @Test
    fun launchWithWrongNoneOrIncompleteAccountReachesMainLoggedOut() {
        val phone = newPhone()
        Host.server.addUser(phone, md5("123456"))
        // Registered but never completed, so the server still marks it as needing input, as the
        // register test shows with needInput "0".
        val incomplete = newPhone().also { registered(it) }
        // Three saved states: a wrong password, nothing saved (empty strings), and an incomplete
        // account. Each must end logged out, and the assertion message names the phone or "none".
        for ((p, pwd) in listOf(phone to "654321", null to null, incomplete to "123456")) {
            PreferencesService.saveAccount(ctx, p ?: "", pwd ?: "")
            Host.signIn()
            launch()
            assertFalse(p ?: "none", MyApplication.checkUserLogin())
        }
    }

    @Test
    fun registerWithSmsCodeLandsOnImproveInfo() {
        MyApplication.setUser(null)
        val login = start(LoginActivity::class.java)
        login.tap(R.id.bt_register)
        val reg = next(login, RegisterActivity::class.java)
        val phone = newPhone()
        reg.type(R.id.ed_phone, phone)
        // The code button fills ed_code with the server's latest registration code and starts a
        // countdown on its own text.
        assertEquals("验证码已发送", toastAfter { reg.tap(R.id.bt_code) })
        assertEquals(Host.server.lastCode(phone, "1"), reg.text(R.id.ed_code))
        assertTrue(reg.text(R.id.bt_code).startsWith("重发("))
        ShadowToast.reset(); reg.tap(R.id.bt_code)       // while it counts down, no other code is asked for
        Host.networkIdle()
        // No new toast, so no second code request was sent.
        assertNull(toast())
        reg.type(R.id.ed_pwd, "abc123")
        reg.type(R.id.ed_referrer, "13800000000")
        assertEquals("注册成功", toastAfter { reg.tap(R.id.bt_register) })
        // Registration opens ImproveInfoActivity with the new id as userId. The account stays
        // incomplete with needInput "0", and only its phone is saved, with no one logged in.
        val info = next(reg, ImproveInfoActivity::class.java)
        val user = api("Account/Login", "phone" to phone, "pwd" to md5("abc123")).second!!.asJsonObject
        assertEquals(user["id"].asString, info.intent.getStringExtra("userId"))
        assertEquals("0", user["needInput"].asString)
        assertEquals(phone, PreferencesService.getAccountKey(ctx))
        assertFalse(MyApplication.checkUserLogin())
    }

    @Test
    fun registerChecksInputCodeAndKnownPhone() {
        val reg = start(RegisterActivity::class.java)
        // An empty phone shakes the field for both the code button and the register button.
        assertTrue(reg.shakes(R.id.ed_phone, R.id.bt_code))
        assertTrue(reg.shakes(R.id.ed_phone, R.id.bt_register))
        reg.type(R.id.ed_phone, "12345")
        assertEquals("手机号码格式不正确", toastAfter { reg.tap(R.id.bt_register) })
        reg.type(R.id.ed_phone, newPhone())
        assertTrue(reg.shakes(R.id.ed_code, R.id.bt_register))
        reg.type(R.id.ed_code, "1234")
        reg.type(R.id.ed_pwd, "12345")
        // The password length is checked on the device, before the code goes to the server.
        assertEquals("密码不能小于六位数!", toastAfter { reg.tap(R.id.bt_register) })
        reg.type(R.id.ed_pwd, "123456")
        // Only now does the server answer, refusing the made-up code "1234".
        assertEquals("验证码错误", toastAfter { reg.tap(R.id.bt_register) })

        val known = newPhone().also { Host.server.addUser(it, md5("123456")) }
        reg.type(R.id.ed_phone, known)
        // For a known phone the code request is refused: the typed code and the button text stay
        // as they were, so no countdown starts.
        assertEquals("该手机号已注册", toastAfter { reg.tap(R.id.bt_code) })
        assertEquals("1234", reg.text(R.id.ed_code))
        assertEquals("获取验证码", reg.text(R.id.bt_code))
        // The register button gets the same refusal, and no screen opens.
        assertEquals("该手机号已注册", toastAfter { reg.tap(R.id.bt_register) })
        assertNull(shadowOf(reg).nextStartedActivity)
    }

    @Test
    fun loginGateLogsInAndReturnsOrOpensNamedClass() {
        val phone = newPhone()
        val id = Host.server.addUser(phone, md5("123456"))
        MyApplication.setUser(null)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts the gate from caller while logged out, where checkLogin must answer false, then
        // logs in through the form and returns that LoginActivity.
        fun gate(i: Intent = Intent(), cls: String = ""): LoginActivity {
            assertFalse(SZWUtils.checkLogin(caller, i, cls))
            val login = next(caller, LoginActivity::class.java)
            login.type(R.id.ed_phone, phone)
            login.type(R.id.ed_pwd, "123456")
            login.tap(R.id.bt_login)
            // Waits for either ending: the login screen closing itself or it starting the named
            // class.
            assertTrue(Host.idleUntil { login.isFinishing || shadowOf(login).peekNextStartedActivity() != null })
            assertEquals(id, MyApplication.loginUserId)
            return login
        }
        val back = gate()
        // With no class named, the login screen closes with RESULT_LOGIN_OK for the caller.
        assertEquals(LoginActivity.RESULT_LOGIN_OK, shadowOf(back).resultCode)

        MyApplication.setUser(null)
        // Given an intent and a class name, the login screen opens that class with the intent's
        // extras once logged in, and closes when that screen returns RESULT_OK.
        val buy = Intent(ctx, GoodsConfirmActivity::class.java).putExtra(GoodsConfirmActivity.GoodsConfirm_Intent_shopInfo, "[]")
        val login = gate(buy, GoodsConfirmActivity::class.java.name)
        val opened = shadowOf(login).nextStartedActivity
        assertEquals(GoodsConfirmActivity::class.java.name, opened.component!!.className)
        assertEquals("[]", opened.getStringExtra(GoodsConfirmActivity.GoodsConfirm_Intent_shopInfo))
        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)

        // Once logged in, checkLogin answers true and starts the intent straight away.
        assertTrue(SZWUtils.checkLogin(caller, Intent(ctx, SettingActivity::class.java)))
        assertEquals(SettingActivity::class.java.name, shadowOf(caller).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginChecksInputAndShowsServerRefusal() {
        MyApplication.setUser(null)
        val login = start(LoginActivity::class.java)
        // The same device-side checks as registration: an empty phone shakes, a seven-digit phone
        // is malformed, and an empty password is refused; only the wrong password reaches the
        // server.
        assertTrue(login.shakes(R.id.ed_phone, R.id.bt_login))
        login.type(R.id.ed_phone, "1380000")
        assertEquals("手机号码格式不正确", toastAfter { login.tap(R.id.bt_login) })
        val phone = newPhone().also { Host.server.addUser(it, md5("123456")) }
        login.type(R.id.ed_phone, phone)
        assertEquals("请输入密码!", toastAfter { login.tap(R.id.bt_login) })
        login.type(R.id.ed_pwd, "1234567")
        assertEquals("账号或密码错误", toastAfter { login.tap(R.id.bt_login) })
        // A refused login keeps the screen open with nobody logged in.
        assertFalse(login.isFinishing)
        assertFalse(MyApplication.checkUserLogin())
    }

    @Test
    fun improveInfoCompletesAccountForNextLogin() {
        val phone = newPhone()
        val id = registered(phone)
        MyApplication.setUser(null)
        val login = start(LoginActivity::class.java)
        login.type(R.id.ed_phone, phone)
        login.type(R.id.ed_pwd, "123456")
        login.tap(R.id.bt_login)
        // An incomplete account's login goes to ImproveInfoActivity instead of logging in.
        val info = next(login, ImproveInfoActivity::class.java)
        assertFalse(MyApplication.checkUserLogin())
        info.type(R.id.ed_name, "张三")
        info.type(R.id.ed_IDNumber, "11010519491231002X")
        info.tap(R.id.tv_gender)
        // Index 1 of the gender picker shows as "女" and is saved as gender "0", as the checks
        // below expect.
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as NumberPicker).value = 1
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        info.tap(R.id.tv_date)
        // updateDate counts months from 0, so (1990, 2, 7) is 7 March 1990; only the year is
        // checked later.
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as DatePicker).updateDate(1990, 2, 7)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("女", info.text(R.id.tv_gender))
        assertEquals("信息已完善", toastAfter { info.tap(R.id.bt_confirm) })
        assertTrue(info.isFinishing)
        // Completing the info turns needInput into "1" on the server.
        val user = api("Account/Main", "uid" to id).second!!.asJsonObject
        assertEquals(listOf("张三", "0", "11010519491231002X", "1"), listOf("name", "gender", "idcardNum", "needInput").map { user[it].asString })
        assertTrue(user["birthday"].asString.contains("1990"))

        // The same login screen, still open, now logs the account in.
        login.tap(R.id.bt_login)
        assertTrue(Host.idleUntil { login.isFinishing })
        assertEquals(id, MyApplication.loginUserId)
    }

    @Test
    fun forgetPasswordSetsNewOneForLogin() {
        val phone = newPhone()
        Host.server.addUser(phone, md5("123456"))
        MyApplication.setUser(null)
        val login = start(LoginActivity::class.java)
        login.tap(R.id.bt_forgetPwd)
        val forget = next(login, ForgetPwdActivity::class.java)
        forget.type(R.id.ed_phone, phone)
        // Purpose "2" codes serve the reset and are filled in just as at registration.
        assertEquals("验证码已发送", toastAfter { forget.tap(R.id.bt_code) })
        assertEquals(Host.server.lastCode(phone, "2"), forget.text(R.id.ed_code))
        forget.type(R.id.ed_pwd, "abc")
        assertEquals("密码不能小于六位数!", toastAfter { forget.tap(R.id.bt_confirm) })
        forget.type(R.id.ed_pwd, "abcdef")
        // After the length check passes, an empty repeat shakes and a different repeat is refused.
        assertTrue(forget.shakes(R.id.ed_pwd2, R.id.bt_confirm))
        forget.type(R.id.ed_pwd2, "abcdeg")
        assertEquals("两次密码不一致", toastAfter { forget.tap(R.id.bt_confirm) })
        forget.type(R.id.ed_pwd2, "abcdef")
        assertEquals("密码已重置，请重新登录", toastAfter { forget.tap(R.id.bt_confirm) })
        assertTrue(forget.isFinishing)

        // Back on the login screen left open underneath, the old password is refused and the new
        // one works.
        login.type(R.id.ed_phone, phone)
        login.type(R.id.ed_pwd, "123456")
        assertEquals("账号或密码错误", toastAfter { login.tap(R.id.bt_login) })
        login.type(R.id.ed_pwd, "abcdef")
        login.tap(R.id.bt_login)
        assertTrue(Host.idleUntil { login.isFinishing })
        assertTrue(MyApplication.checkUserLogin())
    }

    @Test
    fun changeLoginPasswordFromSettings() {
        val phone = signedIn()
        val set = settings().get()
        set.tap(R.id.bt_login_pwd)
        val change = next(set, ReAccountPwdActivity::class.java)
        change.type(R.id.et_old_pwd, "000000")
        change.type(R.id.et_new_pwd, "abcdef")
        change.type(R.id.et_new_pwd_again, "abcdeg")
        // The repeat mismatch is caught before the server can check the wrong old password.
        assertEquals("两次密码不一致", toastAfter { change.tap(R.id.bt_confirm) })
        change.type(R.id.et_new_pwd_again, "abcdef")
        // The server's refusal keeps the screen open.
        assertEquals("原密码错误", toastAfter { change.tap(R.id.bt_confirm) })
        assertFalse(change.isFinishing)
        change.type(R.id.et_old_pwd, "123456")
        change.tap(R.id.bt_confirm)
        assertTrue(Host.idleUntil { change.isFinishing })
        // Checked straight on the server: only the new password logs in.
        assertEquals(200, login(phone, "abcdef"))
        assertEquals(400, login(phone, "123456"))
    }

    @Test
    fun setPayPasswordWithSmsCode() {
        val phone = signedIn()
        val ctl = settings()
        val set = ctl.get()
        // Without a pay password, settings show the set text and hide the change button.
        assertTrue(set.payShows(R.string.account_pwd_set, false))
        set.tap(R.id.bt_pay_set_pwd)
        val getCode = next(set, PwdGetCodeActivity::class.java)
        // The phone is masked to its first three and last four digits, so 13900000005 shows as
        // 139****0005.
        assertEquals(phone.take(3) + "****" + phone.takeLast(4), getCode.text(R.id.ed_phone))
        assertEquals("验证码已发送", toastAfter { getCode.tap(R.id.get_code) })
        assertEquals(Host.server.lastCode(phone, "3"), getCode.text(R.id.ed_code))
        val code = getCode.text(R.id.ed_code)
        getCode.type(R.id.ed_code, "0000")
        // A wrong code is refused before the next screen opens.
        assertEquals("验证码错误", toastAfter { getCode.tap(R.id.bt_next) })
        getCode.type(R.id.ed_code, code)
        getCode.tap(R.id.bt_next)
        val stale = next(getCode, PwdSetActivity::class.java)
        api("Tool/VerifyCode", "phone" to phone, "purpose" to "3")      // a newer code, asked for elsewhere
        // The code this screen carries is no longer the latest for the phone, so setting the
        // password is refused and RESULT_OK is not set.
        assertEquals("验证码错误", toastAfter { stale.keyIn("135790") })
        assertNotEquals(Activity.RESULT_OK, shadowOf(stale).resultCode)
        // Going through again with the latest code works.
        getCode.type(R.id.ed_code, Host.server.lastCode(phone, "3")!!)
        getCode.tap(R.id.bt_next)
        val pwd = next(getCode, PwdSetActivity::class.java)
        assertEquals("输入新密码", pwd.text(R.id.info))
        assertEquals("支付密码设置成功", toastAfter { pwd.keyIn("135790") })
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).resultCode)
        assertTrue(pwd.isFinishing)
        // Handing that result back to the code screen closes it too.
        shadowOf(getCode).receiveResult(shadowOf(getCode).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(getCode.isFinishing)
        // PayPwdVerify answers "1" for the right pay password.
        assertEquals("1", api("Account/PayPwd/PayPwdVerify", "uid" to MyApplication.loginUserId, "payPwd" to md5("135790")).second!!.asString)
        // After a pause and resume, settings show the forget text and the change button.
        ctl.pause().resume()
        assertTrue(set.payShows(R.string.account_pwd_forget, true))
    }

    @Test
    fun changePayPasswordVerifiesOldAndRepeatsNew() {
        val phone = signedIn()
        val uid = MyApplication.loginUserId
        // The pay password is set on the server directly, using a fresh purpose "3" code.
        val code = api("Tool/VerifyCode", "phone" to phone, "purpose" to "3").second!!.asString
        api("Account/PayPwd/SetPayPwd", "uid" to uid, "code" to code, "payPwd" to md5("135790"))
        val set = settings().get()
        assertTrue(set.payShows(R.string.account_pwd_forget, true))
        set.tap(R.id.bt_pay_change_pwd)
        val pwd = next(set, PwdSetActivity::class.java)
        assertEquals("输入支付密码，以验证身份", pwd.text(R.id.info))
        // A wrong current password keeps the screen in verify mode.
        assertEquals("支付密码错误请重试", toastAfter { pwd.keyIn("111111") })
        assertEquals("输入支付密码，以验证身份", pwd.text(R.id.info))
        pwd.keyIn("135790")
        // The right one passes only after the server answers, hence the wait.
        assertTrue(Host.idleUntil { pwd.text(R.id.info) == "输入新密码" })
        pwd.keyIn("246802")
        assertEquals("重新输入新密码", pwd.text(R.id.info))
        // A different repeat is refused, and entry restarts from the first new password.
        assertEquals("两次输入密码不一致", toastAfter { pwd.keyIn("246803") })
        assertEquals("输入新密码", pwd.text(R.id.info))
        pwd.keyIn("246802")
        // Entered twice in a row, the new password is saved.
        assertEquals("支付密码修改成功", toastAfter { pwd.keyIn("246802") })
        assertTrue(pwd.isFinishing)
        assertEquals("1", api("Account/PayPwd/PayPwdVerify", "uid" to uid, "payPwd" to md5("246802")).second!!.asString)
    }

    @Test
    fun settingsOpenHelpAboutAndLogOut() {
        signedIn()
        val set = settings().get()
        // Help and about each open MyWebActivity with their own url and the matching title.
        for ((button, url) in listOf(R.id.bt_help to Urls.helpList, R.id.bt_about_us to Urls.aboutUS)) {
            set.tap(button)
            val web = next(set, MyWebActivity::class.java)
            assertEquals(url, web.intent.getStringExtra(MyWebActivity.Intent_Url))
            assertEquals(set.getString(if (button == R.id.bt_help) R.string.help else R.string.AboutUS), web.text(R.id.mTitle))
        }
        // Logging out opens the login screen, closes settings, logs the user out and clears the
        // saved phone.
        set.tap(R.id.bt_finish_login)
        next(set, LoginActivity::class.java)
        assertTrue(set.isFinishing)
        assertFalse(MyApplication.checkUserLogin())
        assertEquals("", PreferencesService.getAccountKey(ctx))
    }
}
