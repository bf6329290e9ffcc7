package com.seldenor

import android.app.NotificationManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.seldenor.common.VersionControl
import com.seldenor.home.HomeScreen
import com.seldenor.revamplogin.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SplashTest : AppTest() {
    @Test
    fun launchCreatesChannelsFetchesTheRestrictionFlagAndBuildsTheLoginInput() {
        val activity = launch()
        val vm = ViewModelProvider(activity)[LoginViewModel::class.java]
        assertEquals(R.id.splashFragment, Navigation.findNavController(activity, R.id.container).graph.startDestination)
        assertEquals(4, activity.getSystemService(NotificationManager::class.java)!!.notificationChannels.size)
        assertTrue(AppState.getInstance().channel_status.split("~").filter { it.isNotEmpty() }.size == 4)
        assertEquals(138, vm.loginInput.value!!.appType)
        assertTrue(settle { vm.MatriIdRestriction.value != null })
        assertEquals(false, AppState.getInstance().matriIdRestrictedFlag)
    }

    @Test
    fun firstRunDownloadsTheCatalogThenOpensTheLoginScreen() {
        val activity = launch()
        assertTrue(settle { destination(activity) == R.id.loginFragment })
        assertTrue(VersionControl.CheckAllfileExistance())
        assertEquals("register", arguments(activity)!!.getString("to"))
    }

    @Test
    fun storedSessionOpensHomeWithTheWebUrl() {
        storeSession("M1000001")
        val url = opened(launch(), HomeScreen::class.java).getStringExtra("url")!!
        assertTrue(url, url.contains("/webviewrevamp/DIRECT/"))
        assertEquals("M1000001", prefs().getString("UserMatriId", null))
    }
}
