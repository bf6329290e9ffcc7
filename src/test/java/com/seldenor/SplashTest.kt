/*
 * Launches the splash activity under different stored preferences, intents and server states, and
 * checks where it routes. The possible ends are home with a web URL, the login fragment with
 * arguments, number confirmation, or the reset-password screen. Most tests seed a session with
 * storeSession or with raw preference keys, then wait either for the started activity through
 * opened or for the login destination. Several tests run more than one scenario and call
 * newProcess between them, so that the previous screens and AppState instance cannot handle later
 * answers. To make the server unreachable, tests point Constants at a closed local port and
 * restore the real URL in finally.
 */
package com.seldenor

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.seldenor.common.Constants
import com.seldenor.common.VersionControl
import com.seldenor.editprof.UpdateNumberConfirm
import com.seldenor.home.HomeScreen
import com.seldenor.revamplogin.ChangePasswordActivityNew
import com.seldenor.revamplogin.LoginViewModel
import com.seldenor.revamplogin.SplashFragment
import com.seldenor.revamplogin.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.SimpleTimeZone
import java.util.TimeZone

class SplashTest : AppTest() {
    /**
     * Launches the splash and returns the url extra of the HomeScreen intent; the test fails if a
     * different screen is opened first.
     */
    private fun homeUrl(intent: Intent = Intent(Intent.ACTION_MAIN)) = opened(launch(intent), HomeScreen::class.java).getStringExtra("url")!!

    private fun endsOnLogin(activity: SplashScreenActivity) = settle { destination(activity) == R.id.loginFragment }

    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /**
     * NO_WRAP keeps line breaks out of the encoded text, which goes into a link's query.
     */
    private fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /** Runs [block] at 22:00 local time: 34.7 hours earlier is a morning, which 12-hour hours read 12 hours short. */
    private fun <T> atTenPm(block: () -> T): T = TimeZone.getDefault().let { zone ->
        TimeZone.setDefault(SimpleTimeZone((22 * 3600_000L - System.currentTimeMillis() % 86400_000L).toInt(), "T"))
        // The original zone is restored even if block throws, so later tests run on the real clock
        // zone.
        try { block() } finally { TimeZone.setDefault(zone) }
    }

    /**
     * Returns epoch seconds, the unit the app's stored times use; for example, 34.7 hours is
     * 124920 s back.
     */
    private fun hoursAgo(hours: Double) = System.currentTimeMillis() / 1000 - (hours * 3600).toLong()

    @Test
    fun launchCreatesChannelsFetchesTheRestrictionFlagAndBuildsTheLoginInput() {
        val activity = launch()
        val vm = ViewModelProvider(activity)[LoginViewModel::class.java]
        assertEquals(R.id.splashFragment, Navigation.findNavController(activity, R.id.container).graph.startDestination)
        // Four notification channels exist, and AppState records four non-empty entries joined by
        // ~.
        assertEquals(4, activity.getSystemService(NotificationManager::class.java)!!.notificationChannels.size)
        assertEquals(4, AppState.getInstance().channel_status.split("~").filter { it.isNotEmpty() }.size)
        assertEquals(138, vm.loginInput.value!!.appType)
        // The restriction flag comes from the server, so it is awaited before it is checked to be
        // false.
        assertTrue(settle { vm.MatriIdRestriction.value != null })
        assertEquals(false, AppState.getInstance().matriIdRestrictedFlag)
    }

    @Test
    fun firstRunDownloadsTheCatalogThenOpensTheLoginScreen() {
        val activity = launch()
        assertTrue(endsOnLogin(activity))
        // Fresh preferences hold no CatalogVersion, and the catalog files are expected to be
        // downloaded before the login screen opens.
        assertTrue(VersionControl.CheckAllfileExistance())
        // With no session, the login screen is told to open registration.
        assertEquals("register", arguments(activity)!!.getString("to"))
    }

    @Test
    fun storedSessionOpensHomeWithTheWebUrl() {
        storeSession("M1000001")
        assertTrue(homeUrl().contains("/webviewrevamp/DIRECT/"))
        assertEquals("M1000001", AppState.getInstance().memberMatriID)
    }

    @Test
    fun unverifiedPhoneOpensTheNumberConfirmationAndANewCatalogIsFetched() {
        storeSession("M1000002")
        // A stored version 4, below the server's 5, makes the app fetch the catalog while it
        // routes.
        prefs().edit().putString("CatalogVersion", "4").commit()
        val confirm = opened(launch(), UpdateNumberConfirm::class.java)
        assertEquals("91", confirm.getStringExtra("passcountrycode"))
        assertEquals("9876500002", confirm.getStringExtra("phonedet"))
        assertTrue(settle { AppState.getInstance().catlogueVersion == "5" })
    }

    @Test
    fun oldTokenIsRefreshedBeforeTheSessionIsRestored() {
        // A token time six days old makes the splash replace both tokens before it opens home.
        val old = storeSession("M1000001", ageDays = 6)
        homeUrl()
        assertNotEquals(old[0], prefs().getString("AccessToken", null))
        assertNotEquals(old[1], prefs().getString("AccessRefreshToken", null))
    }

    @Test
    fun rememberedPasswordSignsInAndIsForgotten() {
        // There is no token, only a Matri ID and a remembered password kept in a separate
        // preference file.
        prefs().edit().putString("UserMatriId", "M1000001").putString("CatalogVersion", "5").commit()
        prefs("RememberPassword").edit().putString("Password", "secret1").commit()
        homeUrl()
        assertTrue(prefs().getString("AccessToken", "")!!.isNotEmpty())
        // The remembered password is overwritten with an empty string rather than removed.
        assertEquals("", prefs("RememberPassword").getString("Password", null))
    }

    @Test
    fun refusedRememberedPasswordLogsOut() {
        prefs().edit().putString("UserMatriId", "M1000001").commit()
        prefs("RememberPassword").edit().putString("Password", "wrong-one").commit()
        assertTrue(endsOnLogin(launch()))
        assertEquals("", AppState.getInstance().memberMatriID)
    }

    /** A registration left a moment ago at its second step. */
    private fun pendingRegistration() = prefs().edit().putInt("REG_USER_MOTNG", 2).putString("REG_UNIQUEID", "U5001")
        .putString("REG_SEC_INCOMPLETE", "1").putString("REG_INCOMPLETE_TIME", "${System.currentTimeMillis() / 1000}")
        .putString("CatalogVersion", "5").commit()

    @Test
    fun unfinishedRegistrationResumesOnTheLoginScreen() {
        pendingRegistration()
        val activity = launch()
        assertTrue(endsOnLogin(activity))
        val args = arguments(activity)!!
        assertEquals("partialRegister", args.getString("to"))
        // The push and the stored registration both resume with req 3; the stored registration
        // also carries its mother tongue, 2.
        assertEquals(3, args.getInt("req"))
        assertEquals(2, args.getInt("reg_incomplete"))
        assertFalse(atTenPm { SplashFragment().timecalc("${hoursAgo(34.7)}") })

        newProcess() // a type-25 push resumes it too
        // Preferences are cleared so that only the push extras can lead to the partial
        // registration.
        prefs().edit().clear().putString("CatalogVersion", "5").commit()
        val push = launch(Intent(Intent.ACTION_MAIN).putExtra("messageType", 25).putExtra("RegID", "U5001").putExtra("MotherTongue", "2"))
        assertTrue(settle { destination(push) == R.id.loginFragment && arguments(push)?.getString("to") == "partialRegister" })
        assertEquals(3, arguments(push)!!.getInt("req"))
    }

    @Test
    fun passwordResetNotificationOpensTheResetScreen() {
        prefs().edit().putString("CatalogVersion", "5").commit()
        // Type 94 opens the reset screen without any stored session.
        opened(launch(Intent(Intent.ACTION_MAIN).putExtra("messageType", 94)), ChangePasswordActivityNew::class.java)
    }

    @Test
    fun notificationLandingBuildsTheNotificationUrl() {
        storeSession("M1000001")
        val push = Intent(Intent.ACTION_MAIN).putExtra("messageType", 12).putExtra("notification_Id", 7)
            .putExtra("notifypayload", """{"message":"m","title":"t","PAGE":"inbox"}""")
        val url = homeUrl(push)
        assertTrue(url.contains("/webviewrevamp/NOTIFICATION/"))
        // The payload's PAGE value reaches the URL, but its title does not.
        assertTrue(url.contains("inbox") && !url.contains("title"))
    }

    @Test
    fun smsLinkBuildsTheSmsUrl() {
        storeSession("M1000001")
        // A link whose pr parameter holds ~-separated parts is routed as an SMS landing.
        assertTrue(homeUrl(link("https://m.example.com/index.php?pr=a~b~c")).contains("/webviewrevamp/SMS/"))
    }

    @Test
    fun mailerAndResetLinks() {
        storeSession("M1000001")
        // logged with gval for the stored member is routed as a mailer landing.
        assertTrue(homeUrl(link("https://m.example.com/r?logged=M1000001&gval=7")).contains("/webviewrevamp/MAILER/"))

        newProcess()
        // mtype 111 with the Matri ID and base64 data makes a reset link, and its issue time is
        // appended as base64 epoch seconds in each case.
        val fresh = "https://m.example.com/r?mtype=111&logged=M1000001&benc=${b64("M1000001")}&bencdate="
        // A reset link issued now opens the reset screen.
        opened(launch(link(fresh + b64("${System.currentTimeMillis() / 1000}"))), ChangePasswordActivityNew::class.java)

        newProcess()
        // The same link issued 34.7 hours before 22:00 is refused, with a toast saying it expired.
        atTenPm { launch(link(fresh + b64("${hoursAgo(34.7)}"))) }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("expired"))

        newProcess()
        // This mailer link names M1000009 and not the stored M1000001, so the splash ends on login
        // and the stored token is gone.
        assertTrue(endsOnLogin(launch(link("https://m.example.com/r?logged=M1000009&gval=7"))))
        assertEquals("", prefs().getString("AccessToken", ""))
    }

    @Test
    fun unreachableServerOffersARetryThatReloadsTheSplash() {
        storeSession("M1000001")
        val graphql = Constants.graphqlUrl
        // Port 9 on the local host has no server, so the GraphQL call fails.
        Constants.graphqlUrl = "http://127.0.0.1:9/graphql"
        try {
            val activity = launch()
            val retry = activity.findViewById<TextView>(R.id.reconnectservertext)!!
            // The retry text appears once the failed call has been handled.
            assertTrue(settle { retry.isShown })
            Constants.graphqlUrl = graphql
            retry.performClick()
            // The retry row is hidden at once, before the reloaded splash has reached the restored
            // server.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.login_tap_to_retry)!!.visibility)
            opened(activity, HomeScreen::class.java)
        } finally {
            Constants.graphqlUrl = graphql
        }

        newProcess() // offline at start: the answer after the retry is handled once, by the new splash alone
        prefs().edit().clear().commit()
        pendingRegistration()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val online = connectivity.activeNetworkInfo
        val network = shadowOf(connectivity)
        // With no active network, the retry shows at once, with no wait.
        network.setActiveNetworkInfo(null)
        val activity = launch()
        val retry = activity.view<TextView>(R.id.reconnectservertext)
        assertTrue(retry.isShown)
        network.setActiveNetworkInfo(online)
        val logins = mutableListOf<Bundle?>()
        Navigation.findNavController(activity, R.id.container)
            .addOnDestinationChangedListener { _, d, args -> if (d.id == R.id.loginFragment) logins += args }
        retry.performClick()
        assertTrue(settle { logins.isNotEmpty() })
        // Exactly one login with partialRegister; a second entry would mean an older splash
        // handled the answer too.
        assertEquals(listOf("partialRegister"), logins.map { it?.getString("to") })
    }

    @Test
    fun serverErrorsRouteTheSplash() {
        val expired = storeSession("M1000001")
        // An expired access token is renewed, and the splash still ends at home.
        server.expireAccessToken(expired[0])
        homeUrl()
        assertNotEquals(expired[0], prefs().getString("AccessToken", null))

        newProcess()
        // With a six-day-old session whose refresh token is refused, the splash ends on login.
        server.expireRefreshToken(storeSession("M1000001", ageDays = 6)[1])
        assertTrue(endsOnLogin(launch()))

        newProcess()
        // A stored session for M1000005 is not restored, and the member is cleared from AppState.
        storeSession("M1000005")
        assertTrue(endsOnLogin(launch()))
        assertEquals("", AppState.getInstance().memberMatriID)

        newProcess()
        prefs().edit().clear().commit()
        val rest = Constants.apiBaseUrl
        // With the REST base unreachable and no session, the splash shows retry here as well.
        Constants.apiBaseUrl = "http://127.0.0.1:9/api/"
        try {
            val activity = launch()
            assertTrue(settle { activity.findViewById<View>(R.id.reconnectservertext)!!.isShown })
        } finally {
            Constants.apiBaseUrl = rest
        }
    }
}
