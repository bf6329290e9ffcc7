// The Android host's stand-in for runs and tests: the server replacement on a free local port with the app's
// settings pointed at it, and the main looper driven (its clock too) while the network answers arrive.
package stubhost

import android.os.Looper
import com.seldenor.common.Constants
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

object AppHost {
    val server: StubServer by lazy {
        StubServer.start(0).also {
            Constants.graphqlUrl = "http://127.0.0.1:${it.port()}/graphql"
            Constants.apiBaseUrl = "http://127.0.0.1:${it.port()}/api/"
        }
    }

    /** Runs the main looper until [done] holds or [timeoutMs] has passed; tells whether it held. */
    fun settle(timeoutMs: Long = 8000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}
