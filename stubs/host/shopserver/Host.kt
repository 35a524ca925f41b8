// What runs the app here, shared by the launcher and the tests: one shop server stand-in per class loader
// that the app's Urls point at, waiting on the main looper, and what a screen shows.
package shopserver

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.dordanor.tanggeng.bean.User
import com.dordanor.tanggeng.utils.SZWUtils
import com.lzy.okgo.OkGo
import com.szw.framelibrary.app.MyApplication
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.objectbox.BoxStore
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object Host {
    val server: ShopServer by lazy { ShopServer.start().also { System.setProperty("shop.url", it.baseUrl) } }

    private var phones = 13800000000L

    /** A new account with complete info (password 123456) opened at the server and logged in to the app. */
    fun signIn(phone: String = (phones++).toString()): User {
        val user = User(server.addUser(phone, SZWUtils.getMd5Pwd("123456"))).apply { needInput = "1"; this.phone = phone }
        MyApplication.setUser(user)
        return user
    }

    /** Runs the main looper (its clock too) until cond holds, for HTTP answers and animations; false on time-out. */
    fun idleUntil(seconds: Int = 10, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Runs the main looper until no request of the app's HTTP client is out and their answers have run. */
    fun networkIdle() {
        val calls = OkGo.getInstance().okHttpClient.dispatcher()
        check(idleUntil { calls.runningCallsCount() + calls.queuedCallsCount() == 0 }) { "requests still out" }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger's tap on the middle of view, as the window gets it (so list rows see it too), then the looper runs. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger's drag from the middle of view by dy pixels, slowly enough for the pull to follow. */
    fun drag(view: View, dy: Int) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f; val y = at[1] + view.height / 2f; val t = SystemClock.uptimeMillis()
        fun send(action: Int, dy: Float) = view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y + dy, 0))
        send(MotionEvent.ACTION_DOWN, 0f)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, dy * i / 10f)
        send(MotionEvent.ACTION_UP, dy.toFloat())
    }

    /** The shown TextView under root whose text is text. */
    fun find(root: View, text: String): TextView? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView -> root.takeIf { it.text.toString() == text }
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The texts of every shown TextView under view, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** ObjectBox ships its native library for x86_64 Linux only. */
    val objectBoxLoads: Boolean by lazy { try { BoxStore.getVersionNative(); true } catch (e: Throwable) { false } }
}
