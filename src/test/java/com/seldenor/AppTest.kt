package com.seldenor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.Navigation
import com.seldenor.revamplogin.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import storage.PreferenceStore
import stubhost.AppHost

/** Each test is a new start of the app: fresh preferences (Robolectric) and a session made again from them. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server get() = AppHost.server
    private val launched = mutableListOf<ActivityController<SplashScreenActivity>>()

    @Before
    fun newProcess() {
        server
        closeScreens()
        AppState::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SplashScreenActivity.firstLogin = true
        utils.DeviceInfoHelper.progressDialog = null
    }

    /** Destroys the old process's screens, so that late answers reach no observer. */
    @After
    fun closeScreens() {
        launched.forEach { it.pause().stop().destroy() }
        launched.clear()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
    }

    fun prefs(file: String = PreferenceStore.DEFAULT_NAME) = RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)

    /** Stores what a login leaves: the member, a session issued by the server, the token time [ageDays] back. */
    fun storeSession(matriId: String, ageDays: Int = 0): Array<String> {
        val tokens = server.issueTokens(matriId)
        prefs().edit().putString("UserMatriId", matriId).putString("encId", "ENC" + matriId.drop(1))
            .putString("AccessToken", tokens[0]).putString("AccessRefreshToken", tokens[1])
            .putString("TokenGeneratedOn", "${System.currentTimeMillis() / 1000 - ageDays * 86400L}")
            .putString("CatalogVersion", "5").commit()
        return tokens
    }

    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): SplashScreenActivity =
        Robolectric.buildActivity(SplashScreenActivity::class.java, intent).also { launched += it }.setup().get()

    fun destination(activity: Activity) = Navigation.findNavController(activity, R.id.container).currentDestination?.id

    fun arguments(activity: SplashScreenActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.primaryNavigationFragment!!.arguments

    /** Waits until the app opens a screen; checks that the first one (Robolectric lists the latest first) is [screen]. */
    fun opened(activity: Activity, screen: Class<*>): Intent {
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        val first = generateSequence { shadowOf(activity).nextStartedActivity }.lastOrNull()
        assertEquals(screen.name, first?.component?.className)
        return first!!
    }

    fun settle(timeoutMs: Long = 8000, done: () -> Boolean): Boolean = AppHost.settle(timeoutMs, done).also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!
}
