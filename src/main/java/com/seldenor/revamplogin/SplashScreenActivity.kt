/*
 * Launch screen that also hosts the login flow: onCreate inflates the layout, creates the
 * notification channels and records which are blocked, then hands a LoginViewModel the login
 * request input and starts a restriction-flag call. handleLiveData bridges the view model's
 * LiveData into typed user-id objects and global AppState flags. A right-hand drawer, opened only
 * by code, shows a RegSearchSelectListNew picker whose selection comes back through
 * getUserSelectedVal and sets the login country. The companion object holds process-wide token and
 * flag values shared with other screens: updateTokenValues commits staged tokens into AppState,
 * and emptyTokenValues wipes them.
 */
package com.seldenor.revamplogin

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.types.Country
import app.types.LoginInputData
import app.types.LoginUserIdData
import app.types.LoginUserIdType
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.seldenor.AppState
import com.seldenor.BmAppstate
import com.seldenor.OnBoardingAlarmReceiver
import com.seldenor.R
import com.seldenor.common.ArrayClassNew
import com.seldenor.common.Config
import com.seldenor.common.Constants
import com.seldenor.common.ExceptionTrack
import com.seldenor.databinding.ActivitySplashScreenBinding
import com.seldenor.home.BaseActivityHome
import utils.DeviceInfoHelper
import com.apollographql.apollo3.api.Optional
import storage.PreferenceStore

class SplashScreenActivity : BaseActivityHome(), RegSearchSelectListNew.RegSearchListInterfaceNew {

    /**
     * Assigned in onCreate before anything reads it; the drawer helpers and observers rely on this
     * order.
     */
    private lateinit var splashBinding: ActivitySplashScreenBinding
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Filled lazily from the application context in both onCreate and onResume. The cast makes the
     * application class a precondition for this activity.
     */
    private var appstate: BmAppstate? = null
    private val exe_track = ExceptionTrack.getInstance()
    private var navController: NavController? = null
    private var rightFrame: FrameLayout? = null
    private var mDrawerLayout: DrawerLayout? = null
    /**
     * Kept so the setup callback can read the referrer and then end its own connection.
     */
    private var referrerClient: InstallReferrerClient? = null
    /**
     * Created only when appsflyercheck finds the onboarding preference is not 3.
     */
    var uob_alarm_schedule: OnBoardingAlarmReceiver? = null
    var logincount = 0
    var SENDERID = ""

    /**
     * Finishing here lets another screen close this one simply by setting the companion flag
     * closeApp. The flag is reset first, so the finish happens once per setting.
     */
    override fun onResume() {
        super.onResume()
        Log.d("TAG", "onResume: Splash $closeApp")

        if (appstate == null) {
            appstate = applicationContext as BmAppstate?
        }

        if (closeApp) {
            closeApp = false
            finish()
        }
    }

    /**
     * Does nothing while offline. It also does nothing unless memberMatriID is a non-null empty
     * string. Any failure, including the preference value not being an Int, is caught and passed
     * to exe_track.
     */
    private fun appsflyercheck() {
        if (Config.getInstance().isNetworkAvailable()) {
            try {
                if (AppState.getInstance().memberMatriID != null && AppState.getInstance().memberMatriID == "") {
                    val uob_check = PreferenceStore().getValue(
                        "ONBOARDING",
                        0
                    ) as Int
                    // With the preference at its default of 0, or any value other than 3, a new
                    // alarm is scheduled on every launch that reaches this point.
                    if (uob_check != 3) {
                        uob_alarm_schedule = OnBoardingAlarmReceiver()
                        uob_alarm_schedule!!.setAlarm(
                            applicationContext
                        )
                    }
                    // Receives the launch intent's data URI. It reads whatever intent is current,
                    // which onNewIntent keeps up to date.
                    w5.a_2.a(applicationContext, intent.data)
                    val conversionId = resources.getString(R.string.conversion_id)
                    hb.s_2.c(
                        applicationContext,
                        conversionId
                    )
                }
            } catch (tcaught: Exception) {
                exe_track.TrackLog(tcaught)
            }

        }
    }

    /**
     * Registers four channels from string resources, each with an empty description. The last one
     * uses high importance and the others default. Below API 26 no channel is created, but the
     * status scan still runs.
     */
    private fun createNotificationChannels() {

        var channel_id: String
        var channel_name: String
        var notificationManager: NotificationManager
        var importance: Int

        channel_id = resources.getString(R.string.channel_user_comm_id)
        channel_name = resources.getString(R.string.channel_user_comm)

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channel_id, channel_name, importance)
            channel.description = ""
            // Re-creating a channel with an existing id does not add a duplicate, so running this
            // on every launch is harmless.
            notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        channel_id = resources.getString(R.string.channel_system_comm_id)
        channel_name = resources.getString(R.string.channel_system_comm)

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channel_id, channel_name, importance)
            channel.description = ""
            notificationManager =
                getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        channel_id = resources.getString(R.string.channel_payment_comm_id)
        channel_name = resources.getString(R.string.channel_payment_comm)
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channel_id, channel_name, importance)
            channel.description = ""
            notificationManager =
                getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        channel_id = resources.getString(R.string.channel_wvmp_comm_id)
        channel_name = resources.getString(R.string.channel_wvmp_comm_comm)
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channel_id, channel_name, importance)
            channel.description = ""
            notificationManager =
                getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        // Runs last so the status string also covers the channels created just above.
        getChannlSetting()
    }

    /**
     * Builds AppState.channel_status as a run of "name-flag~" pairs. Flag 0 marks a blocked
     * channel (importance NONE) and 1 marks any other level. For example, one enabled and one
     * blocked channel yield "Payments-1~Updates-0~". The field is cleared first so repeated calls
     * do not append twice. Below API 26 it stays cleared.
     */
    private fun getChannlSetting() {
        try {
            AppState.getInstance().channel_status = ""
            val notificationManager =
                getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                for (channel in notificationManager.notificationChannels) {
                    if (channel.importance == 0) {

                        AppState.getInstance().channel_status += channel.name.toString() + "-0~"

                    } else {
                        AppState.getInstance().channel_status += channel.name.toString() + "-1~"
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each change of loginUserName rebuilds userId for the current userIdType. Only the fields of
     * that type are set, and a null input becomes Optional.Absent rather than a null value. An
     * unknown type leaves userId untouched and only shows a toast.
     */
    private fun handleLiveData() {
        loginViewModel.loginUserName.observe(this, Observer {
            Log.d("TAG", "handleLiveDabbta: " + loginViewModel.loginUserName.value)
            val userIdType = loginViewModel.userIdType
            when (userIdType) {
                LoginUserIdType.MATRIID -> {
                    loginViewModel.userId.value =
                        LoginUserIdData(
                            type = userIdType,
                            matriId = loginViewModel.loginUserName.value?.let { Optional.Present(it) } ?: Optional.Absent
                        )
                }
                // A phone login carries the chosen country as well. getUserSelectedVal must have
                // set it, otherwise countryCode is sent as Absent.
                LoginUserIdType.PHONE_NUMBER -> {
                    loginViewModel.userId.value = LoginUserIdData(
                        type = userIdType,
                        phNum = loginViewModel.loginUserName.value?.let { Optional.Present(it) } ?: Optional.Absent,
                        countryCode = loginViewModel.country?.let { Optional.Present(it) } ?: Optional.Absent,
                    )
                }
                LoginUserIdType.EMAIL -> {
                    loginViewModel.userId.value =
                        LoginUserIdData(
                            type = userIdType,
                            email = loginViewModel.loginUserName.value?.let { Optional.Present(it) } ?: Optional.Absent
                        )
                }
                else -> {
                    Toast.makeText(this, "Invalid User Type", Toast.LENGTH_LONG).show()
                }
            }
        })

        // The server flag is parsed with String.toBoolean, so only "true" in any letter case
        // enables the restriction. It is written both globally in AppState and to the view model
        // for the login screens.
        loginViewModel.MatriIdRestrictDataList.observe(this, Observer { responseModel ->
            AppState.getInstance().setMatriIdRestrictedFlag(responseModel.MATRIDLOGINRESTRICTED.toBoolean())
            loginViewModel.MatriIdRestriction.value = responseModel.MATRIDLOGINRESTRICTED.toBoolean()
        })
    }

    /**
     * Asynchronous: the result arrives on the listener after the service connects. The referrer is
     * only logged, and read errors go to exe_track.
     */
    private fun installReferrerClient() {
        referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient?.let { client ->
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // Referrer details are only available after a successful setup
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            Log.d("TAG", "installReferrer: " + client.installReferrer.installReferrer)
                        } catch (e: Exception) {
                            exe_track.TrackLog(e)
                        }
                    }
                    // read once: the service connection is not needed after that
                    client.endConnection()
                }

                override fun onInstallReferrerServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Without setIntent, later reads of intent would still return the intent that first started
     * this activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Hides the keyboard and opens the right drawer in either case. Only status 1 also adds the
     * picker fragment into the drawer frame. The drawer is locked closed against gestures, so this
     * call is the way it opens.
     */
    fun LoadRightFragment(status: Int) {
        Config.getInstance().hideSoftKeyboard(this)
        val rightSideMenu = splashBinding.forgotRightMenuFrame
        val drawer = splashBinding.forgotDrawer
        drawer.openDrawer(rightSideMenu, true)
        if (status == 1) {
            val rightSelectedFrgment = RegSearchSelectListNew()
            val fragManager = supportFragmentManager
            val fragTran = fragManager.beginTransaction()
            fragTran.add(R.id.forgot_right_menu_frame, rightSelectedFrgment, null)
            fragTran.commit()
        }
    }

    /**
     * Callback from the picker: closes the drawer and stores the chosen value and key as strings.
     * A null selection throws at the !!, and Country.valueOf throws if the key is not exactly an
     * enum constant name.
     */
    override fun getUserSelectedVal(acn: ArrayClassNew?) {
        val rightSideMenu = splashBinding.forgotRightMenuFrame
        val drawer = splashBinding.forgotDrawer
        drawer.closeDrawer(rightSideMenu, true)

        loginViewModel.countrySelectedVal.value = "${acn!!.value}"
        loginViewModel.countrySelectedkey.value = "${acn.key}"

        Log.d("TAG", "getUserSelectedVal: " + loginViewModel.countrySelectedVal.value)
        loginViewModel.country = Country.valueOf("${acn.key}")
        Log.d("TAG", "getUserSelectedVal: " + loginViewModel.country)
    }

    @SuppressLint("StringFormatInvalid")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("BuildDate", "onCreate: 29-08-2023  LIVE")

        splashBinding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(splashBinding.root)
        Constants.transparentStatusbar(this)

        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]

        createNotificationChannels()
        // A launcher tap on an already running task must not start a second splash
        if (!isTaskRoot) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        if (appstate == null) appstate = applicationContext as BmAppstate?
        Log.d("Login-LoadingTime", " Splash-createNotificationChannels-Completed  ")

        val rightSideMenu = splashBinding.forgotRightMenuFrame
        // Makes the right-hand menu as wide as the screen, so when open it covers the whole
        // content.
        rightSideMenu.layoutParams.width = Config.getInstance().getDeviceWidth(this)
        val drawer = splashBinding.forgotDrawer
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightSideMenu)

        val drawerToggle: ActionBarDrawerToggle = object :
            ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
            }

            // Closing the drawer dismisses any keyboard raised by the picker, using the focused
            // view's window token when a view has focus.
            override fun onDrawerClosed(drawerView: View) {
                try {
                    val inputMethodManager =
                        this@SplashScreenActivity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (this@SplashScreenActivity.currentFocus != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                            this@SplashScreenActivity.currentFocus!!.windowToken,
                            0
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        drawer.addDrawerListener(drawerToggle)
        drawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START)

        navController = findNavController(R.id.container)
        AppState.getInstance().getCountryCode(this)

        installReferrerClient()
        appsflyercheck()
        handleLiveData()

        // Offline, the restriction flag is never requested, so the MatriIdRestrictDataList
        // observer does not fire during this launch.
        if (Config.getInstance().isNetworkAvailable()) {
            loginViewModel.MatriIdRestrictionFlagApiCall()
        } else {
            val alertMsg = resources.getString(R.string.we_are_unable_to_connect_to_the_server_please_try_again)
            Toast.makeText(this@SplashScreenActivity, alertMsg, Toast.LENGTH_LONG).show()
        }

        // After either of these two blocked-profile states, the saved user name is pre-filled.
        // Through the observer above, that also rebuilds userId.
        if (AppState.getInstance().failureCount == "LOGIN_FAILED_ATTEMPT_4_AND_PROFILE_BLOCKED_30MINS" || AppState.getInstance().failureCount == "LOGIN_FAILED_ATTEMPT_7_AND_PROFILE_BLOCKED_30DAYS") {
            loginViewModel.loginUserName.value = PreferenceStore().getValue("user_name", "").toString()
        }

        // Every optional source value maps to Absent when null. The device, network and
        // registration-id fields are always sent as Present.
        loginViewModel.loginInput.value =
            LoginInputData(
                appType = 138,
                versionCode = Config.getInstance().versionCode()?.let { Optional.Present(it) } ?: Optional.Absent,
                appVersion = Optional.Present("10.1".toDouble()),
                deeplinkData = loginViewModel.deeplinkData?.let { Optional.Present(it) } ?: Optional.Absent,
                loginSource = loginViewModel.loginSource?.let { Optional.Present(it) } ?: Optional.Absent,
                fcmRegistrationId = Optional.Present(PreferenceStore().getValue("fcmregistration_id", "").toString()),
                deviceInfo = Optional.Present(DeviceInfoHelper.getDeviceInfo(this)),
                networkInfo = Optional.Present(DeviceInfoHelper.getNetworkInfo(this)),
                failureCount = AppState.getInstance().failureCount?.let { Optional.Present(it) } ?: Optional.Absent,
            )
    }

    /**
     * Hides the keyboard whenever the screen leaves view. Failures are only printed.
     */
    override fun onStop() {
        super.onStop()
        try {
            Config.getInstance().hideSoftKeyboard(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Static state shared by the whole process and kept for as long as it lives. Token fields here
     * act as a staging area until updateTokenValues copies them into AppState.
     */
    companion object {
        var GammogaEnableFlag = false
        var closeApp: Boolean = false
        var tokenExpiresIn: Int = 0
        var accessToken = ""
        var refreshToken = ""
        var deeplinkingUrl = ""
        var confirm_mobile = ""
        var firstLogin = true
        var RetroTimerFlag = 1
        var NodeRetroTimerFlag = 1
        var baseUrl = ""
        /**
         * Resets every AppState token field. The generation time becomes "0" rather than empty,
         * and the temporary-storage flag becomes false.
         */
        fun emptyTokenValues() {
            Log.d("Bearear check", "emptyTokenValues:activtiy-82 ")

            AppState.getInstance().accessToken = ""
            AppState.getInstance().accessRefreshToken = ""
            AppState.getInstance().accessTokenExpiresIn = 0
            AppState.getInstance().setencId("")
            AppState.getInstance().memberTokenID = ""
            AppState.getInstance().accessTokenGeneratedOn = "0"
            AppState.getInstance().tokenOnTempStorage = false
        }

        /**
         * Expects accessToken, refreshToken and tokenExpiresIn to be filled first. It stamps the
         * generation time in whole epoch seconds, so 5,000,123 ms becomes "5000". The staging
         * fields are then cleared, so a second call without new values would store empty tokens.
         */
        fun updateTokenValues() {
            val currentSeconds = System.currentTimeMillis() / 1000

            AppState.getInstance().setAccessToken(accessToken, 1)
            AppState.getInstance().setAccessRefreshToken(refreshToken, 1)
            AppState.getInstance().setAccessTokenExpiresIn(tokenExpiresIn, 1)
            AppState.getInstance().setAccessTokenGeneratedOn("${currentSeconds}", 1)

            accessToken = ""
            refreshToken = ""
            tokenExpiresIn = 0
        }
    }



}
