// What runs the app here, shared by the launcher and the tests: one shop server stand-in per class loader
// that the app's Urls point at, waiting on the main looper, and what a screen shows.
package shopserver

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.objectbox.BoxStore
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object Host {
    val server: ShopServer by lazy { ShopServer.start().also { System.setProperty("shop.url", it.baseUrl) } }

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
