// The start command's launcher (README): runs the app in its host, Robolectric. It starts the shop server stand-in,
// points the app at it, launches the manifest's launcher activity, runs it until MainActivity shows, and prints
// what the main screen shows. Run it by name (mvn test -Dtest=Launcher); the test run leaves it out.
package shopserver

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("Shop server stand-in at ${Host.server.baseUrl}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        var intent: Intent? = launch.setClassName(app, app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
        while (intent != null && intent.component?.className?.endsWith(".MainActivity") != true) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            println("Shows ${activity.javaClass.simpleName}")
            Host.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            intent = shadowOf(activity).nextStartedActivity
        }
        val screen = Robolectric.buildActivity(Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        Host.idleUntil(5) { false }
        val tabs = screen.findViewById<android.view.ViewGroup>(app.resources.getIdentifier("mainTabBar", "id", app.packageName))
        println("Shows ${screen.javaClass.simpleName}")
        println("Tabs: " + Host.texts(tabs).joinToString(" | "))
        println("Texts: " + Host.texts(screen.window.decorView).joinToString(" | "))
        Host.server.stop()
    }
}
