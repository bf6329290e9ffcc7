// The start command's host (README): launches the app's launcher activity under Robolectric against the server
// replacement, follows the screens it opens, and prints the one that is up with its visible texts.
package stubhost

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.seldenor.R
import com.seldenor.common.VersionControl
import com.seldenor.revamplogin.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        println("server replacement on 127.0.0.1:${AppHost.server.port()}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        var activity: Activity = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        AppHost.settle(15000) { screenOf(activity) != "SplashFragment" || shadowOf(activity).peekNextStartedActivity() != null }
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        AppHost.settle(1500)
        println("screen: ${activity.javaClass.simpleName} / ${screenOf(activity)}")
        println("catalog saved: ${VersionControl.CheckAllfileExistance()}")
        texts(activity.window.decorView).forEach { println("  $it") }
        try {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: target/start-screen.png")
        } catch (e: Throwable) {
            println("no screenshot: $e")
        }
    }

    private fun screenOf(activity: Activity): String {
        val host = (activity as? AppCompatActivity)?.supportFragmentManager?.findFragmentById(R.id.container) as? NavHostFragment
        return host?.childFragmentManager?.primaryNavigationFragment?.javaClass?.simpleName ?: "-"
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("[field] ${view.text.ifEmpty { view.hint ?: "" }}")
        view is TextView -> if (view.text.isNullOrBlank()) emptyList() else listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
