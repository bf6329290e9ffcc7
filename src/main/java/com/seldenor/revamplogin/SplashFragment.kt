/*
 * Decides at launch whether to restore a saved session, resume an unfinished registration, or send
 * the user to the login screen, and which landing page to open once the member is known.
 * onCreateView first wipes tokens left in temporary storage and registers the observers. It then
 * takes one of three paths: exchanging a remembered password for tokens, fetching dynamic
 * catalogue files when no catalogue version is stored, or going straight to initView. initView and
 * handleIntents read saved registration preferences, the launching intent's extras and its
 * deep-link URI, and store the chosen landing in fields and in the shared view model's
 * deeplinkData and loginSource. tokenExpiryCheck then posts isTokenActive, whose observer either
 * requests user info, refreshes the access token, or navigates to login. The user-info observer
 * turns the profile and the stored landing into a web URL and starts the next activity, resetting
 * each landing flag it consumes.
 */
package com.seldenor.revamplogin

import aa.PendingPushState
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.seldenor.AppState
import com.seldenor.Push_notification
import com.seldenor.common.AnalyticsManager
import com.seldenor.common.Config
import com.seldenor.common.Constants
import com.seldenor.common.VersionControl
import com.seldenor.databinding.FragmentSplashBinding
import com.seldenor.editprof.UpdateNumberConfirm
import com.seldenor.home.HomeScreen
import com.seldenor.notification.NotificationUtil
import com.seldenor.registration.RegistrationActivity
import com.seldenor.R
import RetrofitBase.ApiCallManager
import utils.DeviceInfoHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import json.JsonPayload
import json.JsonException
import com.apollographql.apollo3.api.Optional
import app.mutations.GetUserInfoQuery
import storage.PreferenceStore
import ve.ResetUserHolder
import app.types.LoginInputData
import app.types.LoginSource

/**
 * Landing state is kept in fields rather than locals because handleIntents and
 * MailerDeepLinkingNew write it, and the getUserInfoData observer reads it only after an
 * asynchronous request has returned.
 */
class SplashFragment : Fragment() {
    /**
     * Obtained from the hosting activity, so the same instance is shared with the other fragments
     * of that activity, such as the login fragment this screen navigates to. It must be assigned
     * before handleLiveData runs.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Assigned in onCreateView and read with !! everywhere else, so any method touching it must
     * run only after the view has been inflated.
     */
    private var splashBinding: FragmentSplashBinding? = null
    /**
     * Filled from the mailer link's "logged" parameter. MailerDeepLinkingNew compares it, ignoring
     * case, with the stored memberMatriID to decide whether to log out; it stays empty when the
     * parameter is absent.
     */
    private var loggedid = ""
    /**
     * Holds the Base64-decoded "ID" parameter of a mailer link. It is used only in the same
     * case-insensitive comparison as loggedid, and stays empty when the parameter is missing or
     * cannot be decoded.
     */
    private var mailerdelogid = ""
    /**
     * Read from the "paymentregister" extra, and only when the intent carries no non-zero
     * messageType.
     */
    private var regflag = false
    /**
     * Set true when notification extras are handled; the user-info observer sets it back to false
     * after a successful login.
     */
    var fromPushNotification = false
    /**
     * tokenExpiryCheck sets this true when a token timestamp is stored and false when none is. The
     * refresh observer sets it true, and a successful user-info response sets it false.
     */
    var autoLogin = true
    /**
     * Holds the JSON string {"data":..., "deeplinkdata": uri} for SMS links, or the raw URI string
     * for mailer links. The user-info observer wraps it in brackets and URL-encodes it as the last
     * path segment.
     */
    var deeplinkingData = ""
    /**
     * Read from the "notification_Id" extra. A value of 0 means no id was sent, and then
     * clearNotification is skipped.
     */
    var NOTIFICATION_ID = 0
    /**
     * At most the landing flags set during handleIntents matter. When more than one is true,
     * handleIntents gives SMS precedence when choosing loginSource, while the user-info observer
     * checks notification first when building the URL.
     */
    var smsLanding = false
    var mailerLanding = false
    var notificationLanding = false
    /**
     * Set at the start of initView so that a dynamic-data response arriving later does not run
     * initView a second time.
     */
    var viewinitialized = false
    /**
     * Holds the raw "notifypayload" extra. If the extra is missing, toString() on the null value
     * stores the text "null".
     */
    var notifyData = ""
    /**
     * Also passed to cancelGroupNotification in clearNotification, so it must be set before that
     * call, as handleIntents does.
     */
    var messageType = 0
    /**
     * Sent to the login fragment as "reg_incomplete". It stays 0 unless initView resumes a
     * registration: 1 when the saved registration time is absent or older than 24 hours, 2 when
     * the section flag is "1", and 3 when the photo flag is "1". When both flags are "1" the value
     * ends at 3.
     */
    var from_reg_incomplete = 0
    /**
     * Only logged in onCreateView, and set to false once every dynamic data file exists.
     */
    var dynamicFlag = false
    /**
     * Holds the epoch seconds at which this fragment was constructed, not the time a response
     * arrives. It is stored as the token generation time after both the password exchange and a
     * token refresh.
     */
    val tslong = (System.currentTimeMillis() / 1000)
    var TAG = "splashLogs"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters here: the binding and view model must exist before handleLiveData registers
     * observers, and the observers are registered before any request below is started.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        splashBinding = FragmentSplashBinding.inflate(inflater, container, false)
        // Throws when the fragment has no activity, because the view model must be scoped to the
        // activity.
        loginViewModel = activity?.let {
            ViewModelProvider(it)[LoginViewModel::class.java]
        } ?: throw Exception("Invalid Activity")
        AppState.getInstance().getCountryCode(requireContext())
        // This flag is set before the change-password screen opens and for blocked users. On the
        // next launch, tokens saved in that state are cleared and the flag is reset before
        // anything reads them.
        if (AppState.getInstance().tokenOnTempStorage) {
            AppState.getInstance().setAccessToken("")
            AppState.getInstance().setAccessRefreshToken("")
            AppState.getInstance().setAccessTokenExpiresIn(0)
            AppState.getInstance().setAccessTokenGeneratedOn("0")
            AppState.getInstance().setencId("")
            AppState.getInstance().memberTokenID = ""
            AppState.getInstance().setTokenOnTempStorage(false)
        }
        handleLiveData()

        // An empty value means no password was remembered, and the password exchange below is
        // skipped.
        val password = PreferenceStore("RememberPassword").getValue("Password", "") as String
        Log.d(TAG, "onCreateView:password  /==/  == ")
        Log.d(TAG, "onCreateView:12 // " + "${AppState.getInstance().memberMatriID}" + "  ///")



        // With no access token but a known member and a remembered password, the password is
        // exchanged for tokens. The result goes to the ATRTData observer, which calls
        // tokenExpiryCheck itself, so initView is not called on this path.
        if (AppState.getInstance().accessToken.isNullOrEmpty() && !AppState.getInstance().memberMatriID.isNullOrEmpty() && password != "") {
            Log.d(TAG, "onCreateView:123  inside if")
            val mobileCredential = AppState.getInstance().memberMatriID
            loginViewModel.getATRTApiCall(mobileCredential, password)
        } else {


            // An empty catalogue version means no dynamic data has been saved yet. Request 1126
            // fetches it, and the dynamicDataList observer runs initView once every file exists.
            if (AppState.getInstance().catlogueVersion.toString().isEmpty()) {
                AppState.getInstance().New_Version_Update = true
                apiCall(1126)
            } else {
                initView()
            }
        }
        Log.d(TAG, "onCreateView: login_dets")
        Log.d(TAG, "onCreateView: $dynamicFlag")

        // Safe to dereference here, because the binding was assigned at the start of this method.
        return splashBinding!!.root
    }

    /**
     * Chooses between resuming a partial registration and handling the launch intent, based on
     * saved registration preferences and on whether an access token exists.
     */
    private fun initView() {
        viewinitialized = true
        // The defaults of 0 and "0" mean no registration has been saved, and both make
        // incomplete_flag false.
        val user_mother_tongue = PreferenceStore().getValue("REG_USER_MOTNG", 0) as Int
        val uniqueid = PreferenceStore().getValue("REG_UNIQUEID", "0") as String

        val sec_update = (PreferenceStore().getValue("REG_SEC_INCOMPLETE", "0") as String)
        val sec_photo_upload =
            (PreferenceStore().getValue("REG_THRD_INCOMPLETE", "0") as String)

        // Requires either saved section flag to be "1", a positive mother tongue and a unique id
        // other than "0". For example, sec_update "1", photo "0", tongue 5 and uniqueid "u1" give
        // true; tongue 0 gives false.
        val incomplete_flag = ((sec_update != "" && sec_update == "1") ||
                (sec_photo_upload != "" && sec_photo_upload == "1")) && user_mother_tongue > 0 && (uniqueid != "0")
        val reg_incomplete_time =
            PreferenceStore().getValue("REG_INCOMPLETE_TIME", "0") as String

        // True only when the saved registration time is under 24 hours old; see timecalc.
        val time_diff = timecalc(reg_incomplete_time)
        Log.d(
            TAG,
            "onCreateView:" + " = " + time_diff + " " + incomplete_flag + " " + sec_update + " " + sec_photo_upload + " = " + AppState.getInstance().isRegistrationOnboardingCompleted
        )
        if (!AppState.getInstance().accessToken.isNullOrEmpty() && AppState.getInstance().accessToken != "") {
            handleIntents()
        } else {
            Log.d(
                TAG,
                "onCreateView:11 $uniqueid  = ${RegistrationActivity.login_tap} = from_reg_incomplete"
            )
            // Because && binds tighter than ||, this reads as (recent AND incomplete) OR (old or
            // missing time AND a saved unique id AND no login tap). For example, a time 30 hours
            // ago with uniqueid "u1" and login_tap false takes the second arm, and
            // from_reg_incomplete becomes 1.
            if (time_diff && incomplete_flag || (!time_diff && uniqueid != "0" && !RegistrationActivity.login_tap)) {
                RegistrationActivity.from_incomplete = true
                // Inside the recent-time arm both flags are checked in turn, so the photo flag's 3
                // overwrites the section flag's 2 when both are "1".
                if (time_diff) {
                    if (sec_update != "" && sec_update == "1") {
                        from_reg_incomplete = 2
                    }
                    if (sec_photo_upload != "" && sec_photo_upload == "1") {
                        from_reg_incomplete = 3
                    }
                } else {
                    from_reg_incomplete = 1
                }
                // The result arrives in the RegitrationCompleteData observer, which navigates to
                // login. With no network the retry layout is shown and nothing is requested.
                if (Config.getInstance().isNetworkAvailable()) {
                    loginViewModel.partialRegistration(uniqueid, user_mother_tongue.toString())
                } else {
                    tryAgainLayout()
                }

            } else {
                handleIntents()
            }
        }
        // Cleared at the end of every initView pass. Values posted to isTokenActive during this
        // pass are delivered later on the main thread, so its observer reads logout after this
        // reset.
        AppState.getInstance().logout = false
    }

    /**
     * Cancels the grouped notification for this id, using the messageType field as the group key
     * argument, and then passes the same id to the push helper's get.
     */
    private fun clearNotification(notificationId: Int) {
        Log.d(TAG, "clearNotification: $notificationId")

        val pushNotificationObj = Push_notification(requireContext().applicationContext, null)
        pushNotificationObj.cancelGroupNotification(
            requireContext(),
            notificationId,
            messageType
        )
        pushNotificationObj.get(notificationId, requireContext().applicationContext)
    }

    /**
     * Replaces the loading animation with a tappable retry message. Index 44 of the text is the
     * "P" of "Please", so the underline and bold cover "Please try again.".
     */
    private fun tryAgainLayout() {
        DeviceInfoHelper.hideProgress()
        splashBinding!!.loginTapToRetry.visibility = View.VISIBLE
        splashBinding!!.lottieAnimationView.visibility = View.GONE
        splashBinding!!.loadingtxt.visibility = View.GONE
        val mystring =
            SpannableString(" We are unable to process your request now. Please try again.")
        mystring.setSpan(UnderlineSpan(), 44, mystring.length, 0)
        mystring.setSpan(StyleSpan(Typeface.BOLD), 44, mystring.length, 0)

        splashBinding!!.reconnectservertext.text = mystring
        // Navigating to the splash itself creates a fresh SplashFragment, so the whole launch
        // decision runs again. The observers registered below for the activity drop those of this
        // instance.
        splashBinding!!.reconnectservertext.setOnClickListener {
            findNavController().navigate(R.id.action_splashFragment_self, null)
            splashBinding!!.loginTapToRetry.visibility = View.GONE
        }
    }

    /**
     * Returns true only when the timestamp, in epoch seconds, is under 24 whole hours old. Null,
     * empty, "0" or a non-numeric value gives false, because the exception is swallowed. A future
     * time gives a negative difference and therefore true.
     */
    fun timecalc(reg_incomplete_time: String?): Boolean {

        var flag_time = false

        // The "0" check matches the "0" default used when reading the preference.
        if (reg_incomplete_time != null && reg_incomplete_time != "" && reg_incomplete_time != "0") {
            val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault())
            try {
                val netDate = (reg_incomplete_time.toLong() * 1000)
                val previous_time: String = sdf.format(netDate)

                // The current time is truncated to whole seconds, so both sides go through the
                // same second-precision format and parse.
                val currentDate = (System.currentTimeMillis() / 1000) * 1000
                val current_time: String = sdf.format(currentDate)

                val asis_current_date = sdf.parse(current_time)
                val asis_prev_date = sdf.parse(previous_time)
                val tempDiff = asis_current_date!!.time - asis_prev_date!!.time

                // Integer division truncates. For example, 23 h 59 min gives 23, which is true,
                // while 30 hours, 108,000,000 ms, gives 30, which is false.
                val current_rg_hours = (tempDiff / (1000 * 60 * 60)).toInt()
                if (current_rg_hours < 24) {
                    flag_time = true
                }
            } catch (e: Exception) {
            }
        }
        return flag_time
    }

    /**
     * Stores the request type on the view model before starting it, so the error observer can log
     * which request failed. Types other than 1125 and 1126 only set that field.
     */
    private fun apiCall(apiReqType_: Int) {
        try {
            loginViewModel.apiReqType = apiReqType_
            when (apiReqType_) {
                1125 -> {
                    loginViewModel.assetVersionApiCall()
                }

                1126 -> {
                    // The progress dialog shown here is hidden by the dynamicDataList, error and
                    // errorType observers.
                    if (Config.getInstance().isNetworkAvailable()) {
                        DeviceInfoHelper.showProgress(
                            requireContext(),
                            resources.getString(R.string.processing)
                        )
                        loginViewModel.dynamicPopulateApiCall()
                    } else {
                        tryAgainLayout()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while starting the request is only printed, and the screen stays as it
            // is.
            e.printStackTrace()
        }
    }

    /**
     * Reads the launching activity's intent: extras first, for notifications and payment
     * registration, then the data URI, for SMS and mailer links. It then either posts login input
     * for a known member or checks token expiry.
     */
    private fun handleIntents() {
        val data = requireActivity().intent.data
        val extras = requireActivity().intent.extras
        Log.d(TAG, "handleIntents: $data $extras")

        if (extras != null) {
            for (key in extras.keySet()) {
                Log.e(
                    TAG, key + " : " + if (extras.get(key) != null) extras.get(key) else "NULL"
                )
            }
        }

        // A non-zero messageType marks a notification launch; otherwise only the
        // payment-registration flag is read.
        if (extras != null) {
            if (requireActivity().intent.hasExtra("messageType") && requireActivity().intent.getIntExtra(
                    "messageType",
                    0
                ) != 0
            ) {
                messageType = requireActivity().intent.getIntExtra("messageType", 0)
                // Navigates to the forgot-password screen but does not return. Notification
                // tracking and the rest of handleIntents still run.
                if (requireActivity().intent.getIntExtra("messageType", 0) == 94) {
                    findNavController().navigate(
                        R.id.action_splashFragment_to_forgotPasswordFragment, null
                    )
                } else if (messageType == 25 && (PendingPushState.pendingType == null || PendingPushState.pendingType == "") && AppState.getInstance().memberMatriID == "") {
                    AppState.getInstance().fromPushNotification = true
                    val bundle = Bundle()
                    bundle.putString("RegID", requireActivity().intent.getStringExtra("RegID"))
                    bundle.putString(
                        "MotherTongue", requireActivity().intent.getStringExtra("MotherTongue")
                    )
                    loginViewModel.partialRegistration(
                        requireActivity().intent.getStringExtra("RegID").toString(),
                        requireActivity().intent.getStringExtra("MotherTongue").toString()
                    )
                } else {
                    // For every other notification type, the payload loses its "message" and
                    // "title" keys and is wrapped as {"data": payload} for the login request. The
                    // user-info observer strips the same keys again when building the URL.
                    notifyData = requireActivity().intent.getStringExtra("notifypayload").toString()
                    NOTIFICATION_ID = requireActivity().intent.getIntExtra("notification_Id", 0)
                    if (NOTIFICATION_ID != 0) {
                        clearNotification(NOTIFICATION_ID)
                    }
                    fromPushNotification = true
                    Log.d(TAG, "handleIntents:NOTIFICATION_ID $NOTIFICATION_ID")
                    val notifyDataObj = JsonPayload(notifyData)
                    notifyDataObj.map.remove("message")
                    notifyDataObj.map.remove("title")

                    try {
                        val deeplinkObj = JsonPayload()
                        deeplinkObj.put("data", notifyDataObj)
                        loginViewModel.deeplinkData = deeplinkObj.toString()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                    notificationLanding = true
                }
                // The onboarding day is forwarded only for message types 6 and 7, and every other
                // case passes "0". The result goes to notificationTracking as userStatus, with the
                // "Landing" extra as buildNumber.
                if (requireActivity().intent.getStringExtra("ONBOARDINGDAY") != null) {
                    if ((messageType == 6) || (messageType == 7)) {
                        requireActivity().intent.getStringExtra("ONBOARDINGDAY")!!
                    } else {
                        "0"
                    }
                } else {
                    "0"
                }.let {
                    notificationTracking(
                        messageType, it, requireActivity().intent.getIntExtra("Landing", 0)
                    )
                }


            } else {
                // Sets both registration flags on AppState to 1 only when the extra is true, and
                // leaves them unchanged otherwise.
                regflag = requireActivity().intent.getBooleanExtra("paymentregister", false)
                if (regflag) {
                    AppState.getInstance().registration_flag = 1
                    AppState.getInstance().pymtregistration_flag = 1
                }
            }
        }

        // Only the first matching substring is handled, so a URI containing "index.php" is never
        // treated as a mailer link.
        if (data != null) {
            when {
                data.toString().contains("index.php") -> {
                    val pr = data.getQueryParameter("pr")

                    // Needs more than two "~"-separated parts, and trailing empty parts are
                    // dropped first. "a~b~c" passes, while "a~b~" becomes ["a","b"] and is
                    // ignored, so no landing is set.
                    if (pr != null && pr.length > 0) {
                        val paydetails = pr.split("~".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (paydetails.size > 2) {
                            val responseObj = JsonPayload()
                            // The landing URL receives the raw "pr" value and the full URI, while
                            // the login request gets only {"data":{"url": uri}}.
                            responseObj.put("data", data.getQueryParameter("pr"))
                            responseObj.put("deeplinkdata", data.toString())

                            smsLanding = true

                            try {
                                val payloadObj = JsonPayload()
                                payloadObj.put("url", data.toString())
                                val deeplinkObj = JsonPayload()
                                deeplinkObj.put("data", payloadObj)
                                loginViewModel.deeplinkData = deeplinkObj.toString()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }

                            deeplinkingData = responseObj.toString()
                        }
                    }
                }

                // Same handling as "/c/l.php": the "m" parameter and the full URI are stored, and
                // the landing is marked as SMS.
                data.toString().contains("/c/e.php") -> {

                    val responseObj = JsonPayload()
                    responseObj.put(
                        "data", data.getQueryParameter("m")
                    )
                    responseObj.put("deeplinkdata", data.toString())

                    smsLanding = true
                    try {
                        val payloadObj = JsonPayload()
                        payloadObj.put("url", data.toString())
                        val deeplinkObj = JsonPayload()
                        deeplinkObj.put("data", payloadObj)
                        loginViewModel.deeplinkData = deeplinkObj.toString()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    deeplinkingData = responseObj.toString()
                }

                data.toString().contains("/c/l.php") -> {
                    val responseObj = JsonPayload()
                    responseObj.put("data", data.getQueryParameter("m"))
                    responseObj.put("deeplinkdata", data.toString())

                    smsLanding = true

                    try {
                        val payloadObj = JsonPayload()
                        payloadObj.put("url", data.toString())
                        val deeplinkObj = JsonPayload()
                        deeplinkObj.put("data", payloadObj)
                        loginViewModel.deeplinkData = deeplinkObj.toString()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                    deeplinkingData = responseObj.toString()
                }

                else -> {
                    // Any other URI is treated as a mailer link, which may also log the member out
                    // or open change-password.
                    MailerDeepLinkingNew()
                }
            }
        }

        // An empty member ID means there is nothing to log in with, so only token expiry is
        // checked and no login input is posted.
        if (AppState.getInstance().memberMatriID != "") {
            Log.d(TAG, "handleIntents:11 " + loginViewModel.deeplinkData)
            when {
                smsLanding -> {
                    loginViewModel.loginSource = LoginSource.SMS
                }

                mailerLanding -> {
                    loginViewModel.loginSource = LoginSource.MAIL
                }

                notificationLanding -> {
                    loginViewModel.loginSource = LoginSource.NOTIFICATION
                }

                else -> {
                    // A plain launch sends no deep-link data, so any value left from an earlier
                    // launch is cleared here.
                    loginViewModel.deeplinkData = ""
                    loginViewModel.loginSource = LoginSource.STAYLOGIN
                }
            }
            Log.d(TAG, "handleIntents:12 " + loginViewModel.deeplinkData)

            loginInput()
        } else {
            // Code 4 is only logged inside tokenExpiryCheck.
            tokenExpiryCheck(4)
        }

    }

    /**
     * Gathers app, device, network and landing details into the login input, and then runs the
     * token check that drives the rest of the flow.
     */
    private fun loginInput() {
        Log.d(TAG, "handleIntents:13 " + loginViewModel.deeplinkData)
        val appVersion = "10.1".toDouble()
        val appVersionCode = Config.getInstance().versionCode()
        val loginSource = loginViewModel.loginSource
        val deeplinkData = loginViewModel.deeplinkData
        val failureCount = AppState.getInstance().getFailureCount()
        val fcmRegistrationId = PreferenceStore().getValue("fcmregistration_id", "").toString()
        // Null values become Optional.Absent, which Apollo leaves out of the request instead of
        // sending null. The app type 138 and version "10.1" match the APPTYPE and APPVERSION
        // values put into profileData later.
        loginViewModel.loginInput.postValue(
            LoginInputData(
                138,
                if (appVersionCode == null) Optional.Absent else Optional.Present(appVersionCode),
                Optional.Present(appVersion),
                if (deeplinkData == null) Optional.Absent else Optional.Present(deeplinkData),
                if (loginSource == null) Optional.Absent else Optional.Present(loginSource),
                fcmRegistrationId = Optional.Present(fcmRegistrationId),
                deviceInfo = Optional.Present(DeviceInfoHelper.getDeviceInfo(requireContext())),
                networkInfo = Optional.Present(DeviceInfoHelper.getNetworkInfo(requireContext())),
                failureCount = if (failureCount == null) Optional.Absent else Optional.Present(failureCount)
            )
        )
        Log.d(TAG, "handleIntents:14 " + loginViewModel.deeplinkData)

        // Code 2 is only logged. The decision depends on the stored token time alone.
        tokenExpiryCheck(2)
    }

    /**
     * Registers every observer. The dynamic-data, token, error and error-type observers follow the
     * view lifecycle, and the four below follow the activity.
     */
    private fun handleLiveData() {
        // Receives the response to request 1126.
        loginViewModel.dynamicDataList.observe(viewLifecycleOwner) {
            Log.d(TAG, "handleLiveData: callledddonsplash")
            DeviceInfoHelper.hideProgress()
            // Saving the files alone is not enough: initView runs and the catalogue version is
            // stored only when every expected file exists. A partial save therefore leaves the
            // version empty, and the next launch fetches again.
            if (it.RESPONSECODE == 1 && it.ERRCODE == 0) {

                run {
                    VersionControl.saveNewVersionObjectsasJson(requireContext(), it)
                }

                if (VersionControl.CheckAllfileExistance()) {
                    if (!viewinitialized)
                        initView()
                    dynamicFlag = false
                    // Takes the version held on the view model, which the user-info observer sets
                    // before it requests new data.
                    AppState.getInstance().catlogueVersion = loginViewModel.catalogVersion
                } else {
                    tryAgainLayout()
                    Toast.makeText(
                        requireContext(),
                        R.string.no_sup_file,
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                tryAgainLayout()
                AnalyticsManager.sendErrorCode(it.ERRCODE, Constants.str_ExURL, "SplashScreen")
            }
            // Cleared after every response, whether it succeeded or failed.
            AppState.getInstance().New_Version_Update = false
        }

        // The four observers below belong to the activity, so they outlive this view (a
        // multi-member OTP login ends in getUserInfoData). Those of an earlier view, or of the
        // splash that a retry replaced, are dropped first, so that one answer is handled once.
        listOf(loginViewModel.RegitrationCompleteData, loginViewModel.ATRTData, loginViewModel.refreshTokenData, loginViewModel.getUserInfoData)
            .forEach { it.removeObservers(requireActivity()) }
        // A successful partial registration sends the serialized response and its landing page to
        // the login fragment. Any failure opens the login fragment without arguments.
        loginViewModel.RegitrationCompleteData.observe(requireActivity()) {
            DeviceInfoHelper.hideProgress()
            if (it.ERRORCODE == 0 && it.RESPONSECODE == 1) {
                // fromPushNotification on AppState is set only for the message-type-25 launch, so
                // the tracking flag marks registrations resumed from that push.
                if (AppState.getInstance().fromPushNotification) AppState.getInstance().fromPRcaseTrack =
                    true
                val registrationData =
                    ApiCallManager.getInstance().getJsonMapper().getJsonFromModel(it)
                val bundle = Bundle()
                bundle.putString("to", "partialRegister")
                bundle.putString("splashResult", registrationData)
                bundle.putInt("req", it.PROFILEDET.LANDINGPAGE)
                bundle.putInt("reg_incomplete", from_reg_incomplete)
                findNavController().navigate(
                    R.id.action_splashFragment_to_loginFragment, bundle
                )
            } else {
                findNavController().navigate(
                    R.id.action_splashFragment_to_loginFragment,
                    null
                )
            }
        }
        // Stores the tokens from the password exchange together with this fragment's construction
        // time. It then clears the remembered password, so the exchange in onCreateView does not
        // repeat, and checks token age.
        loginViewModel.ATRTData.observe(requireActivity()) {
            Log.d("LoginTrack", " ATRT => Inside Observer")
            DeviceInfoHelper.hideProgress()
            if (it.RESPONSECODE == 1) {
                if (it.getData()?.getLoginWithPassword() != null) {
                    Log.d("TAG", "handleLivteData: ")
                    AppState.getInstance()
                        .setAccessToken(it.getData()?.getLoginWithPassword()!!.getTokenInfo()?.getAccessToken(), 1)
                    AppState.getInstance()
                        .setAccessRefreshToken(it.getData()?.getLoginWithPassword()!!.getTokenInfo()?.getRefreshToken(), 1)
                    AppState.getInstance()
                        .setAccessTokenExpiresIn(it.getData()?.getLoginWithPassword()!!.getTokenInfo()?.getExpiresIn()!!, 1)
                    AppState.getInstance().setAccessTokenGeneratedOn(tslong.toString(), 1)
                    AppState.getInstance()
                        .setencId(it.getData()?.getLoginWithPassword()!!.getUserInfo()?.get(0)?.getEncId()
                            .toString(), 1)
                    // Once cleared, the onCreateView condition on a remembered password is false
                    // on later launches.
                    PreferenceStore("RememberPassword").setValue("Password", "")
                    tokenExpiryCheck(8)
                } else {
                    tokenExpiryCheck(9)
                }
            } else {
                // Any response code other than 1 logs the member out and opens login.
                memberLogout()
            }
        }


        // A successful refresh stores the new tokens and posts isTokenActive true, which re-enters
        // that observer and requests user info. A null result leaves the screen as it is.
        loginViewModel.refreshTokenData.observe(requireActivity()) {
            Log.d("TAG", "handleLiveData: ")
            if (it.refreshAccessToken != null) {
                AppState.getInstance().setAccessToken(it.refreshAccessToken.accessToken, 1)
                AppState.getInstance().setAccessRefreshToken(it.refreshAccessToken.refreshToken, 1)
                AppState.getInstance().setAccessTokenExpiresIn(it.refreshAccessToken.expiresIn!!, 1)
                AppState.getInstance().setAccessTokenGeneratedOn(tslong.toString(), 1)
                AppState.getInstance().setencId(it.refreshAccessToken.encId, 1)
                loginViewModel.isTokenActive.postValue(true)
            }
            autoLogin = true

        }

        // When tokens are only temporary, this opens change-password and keeps the flag set, so
        // the next launch wipes them. Otherwise it builds the member's session from the first
        // userInfo entry and opens the web home or the phone confirmation screen.
        loginViewModel.getUserInfoData.observe(requireActivity()) { data ->
            Log.d("LoginTrack", " userInfo => Inside Observer")
            DeviceInfoHelper.hideProgress()
            if (data.userInfo != null) {
                // Every !! below assumes the first userInfo entry and its details are present.
                if (!AppState.getInstance().tokenOnTempStorage) {
                    PreferenceStore().setValue(
                        "LASTLOGINDATE",
                        Constants.convertDate((System.currentTimeMillis() / 1000).toString())
                    )
                    loginViewModel.deeplinkData = ""
                    loginViewModel.loginSource = LoginSource.STAYLOGIN
                    NotificationUtil.FROM_LOGIN = true
                    NotificationUtil.NOTIFY_COUNT = 0
                    NotificationUtil.LOGINTIME = System.currentTimeMillis()
                    NotificationUtil.getInstance()
                        .savetime(2, NotificationUtil.LOGINTIME)
                    AppState.getInstance().logout = false
                    autoLogin = false
                    AppState.getInstance().memberTokenID = data.userInfo[0]!!.tokenId
                    Log.d(
                        TAG,
                        "catlogueVersion:1 " + AppState.getInstance().catlogueVersion
                    )

                    // The versions are compared as strings. On a mismatch, request 1126 is started
                    // but not awaited, and this observer goes on to start the next activity in the
                    // same pass.
                    if (AppState.getInstance().catlogueVersion.toString() != data.userInfo[0]!!.details!!.catalogVersion.toString()) {
                        AppState.getInstance().New_Version_Update = true
                        Log.d(
                            TAG,
                            "catlogueVersion:2 " + AppState.getInstance().catlogueVersion
                        )
                        loginViewModel.catalogVersion = data.userInfo[0]!!.details!!.catalogVersion.toString()
                        // The dynamicDataList observer stores the version only after every file
                        // exists.
                        apiCall(1126)
                        Log.d(
                            TAG,
                            "catlogueVersion:3 " + AppState.getInstance().catlogueVersion
                        )
                    }


                    AppState.getInstance().memberMatriID = data.userInfo[0]!!.matriId
                    AppState.getInstance()
                        .setencId(data.userInfo[0]!!.encId)
                    AppState.getInstance().photoDomain = data.userInfo[0]!!.details!!.photoDomain
                    AppState.getInstance().memberName = data.userInfo[0]!!.name
                    if (data.userInfo[0]!!.details!!.ipCountry != null) {
                        AppState.getInstance().CN = data.userInfo[0]!!.details!!.ipCountry
                    } else {
                        // A missing IP country falls back to "IN", and the result is saved to
                        // preferences with the extra argument 1.
                        AppState.getInstance().CN = "IN"
                    }
                    PreferenceStore().setValue("ipcountryname", AppState.getInstance().CN, 1)
                    // Any gender value other than "MALE" is stored as "F".
                    if (data.userInfo[0]!!.details!!.gender!!.value!! == "MALE") AppState.getInstance()
                        .setMemberGender("M") else AppState.getInstance()
                        .setMemberGender("F")
                    if (data.userInfo[0]!!.details!!.isPaid!!) {
                        AppState.getInstance()
                            .setMemberType("P")
                    } else {
                        AppState.getInstance().setMemberType("F")
                    }

                    AppState.getInstance().setNotificationflag(1)

                    PreferenceStore().setValue("ChatUrl", data.userInfo[0]!!.details!!.chatUrl!!)

                    AppState.getInstance().DAYSOFREGISTRATION = data.userInfo[0]!!.details!!.daysOfRegistration!!
                    if (data.userInfo[0]!!.details!!.inAppUpdate!!) {
                        PreferenceStore().setValue("Inapp_update", "1")
                    }
                    PreferenceStore().setValue("ChatUrl", data.userInfo[0]!!.details!!.chatUrl)
                    PreferenceStore("RememberPassword").setValue(
                        "UserMatriId",
                        Constants.getEncryptText(data.userInfo[0]!!.matriId),
                        1
                    )
                    PreferenceStore("RememberPassword").setValue("User_Token", data.userInfo[0]!!.tokenId)

                    // profileData becomes a URL-encoded path segment of the landing URL.
                    // helplineobj is nested into it as a JSON string.
                    val profileData = JsonPayload()
                    val helplineobj = JsonPayload()
                    profileData.put("MATRIID", data.userInfo[0]!!.matriId)
                    profileData.put("NAME", data.userInfo[0]!!.name.toString())
                    profileData.put("ENCID", AppState.getInstance().getencId())
                    profileData.put("TOKENID", data.userInfo[0]!!.tokenId)
                    profileData.put(
                        "DEVICETOKEN", PreferenceStore().getValue("fcmregistration_id", "").toString()
                    )
                    profileData.put(
                        "DEVICEDETAILS", DeviceInfoHelper.getDeviceDetails(requireContext()).toString()
                    )
                    profileData.put("SOURCE", loginViewModel.loginSource)
                    profileData.putInt("APPTYPE", 138)

                    profileData.put("FEATUREFLAGS", data.userInfo[0]!!.details!!.featureFlags.toString())
                    profileData.put("CHATASSISTURL", data.userInfo[0]!!.details!!.chatAssistUrl)

                    helplineobj.put("payment", data.userInfo[0]!!.details!!.helpline!!.payment.toString())
                    helplineobj.put("paid", data.userInfo[0]!!.details!!.helpline!!.paid.toString())
                    helplineobj.put("prime", data.userInfo[0]!!.details!!.helpline!!.prime.toString())
                    helplineobj.put("whatsApp", data.userInfo[0]!!.details!!.helpline!!.whatsApp.toString())
                    profileData.put("HELPLINE", helplineobj.toString())
                    // The url below is built with this current firstLogin value. The key is
                    // rewritten as false before webAppsBaseUrl is built.
                    profileData.put(
                        "FIRSTLOGIN", SplashScreenActivity.firstLogin
                    )
                    profileData.put("IPCOUNTRY", data.userInfo[0]!!.details!!.ipCountry)
                    profileData.put("APPVERSION", "10.1")
                    profileData.putInt("APPVERSIONCODE", 313)
                    profileData.put("AT", AppState.getInstance().accessToken)
                    profileData.put("RT", AppState.getInstance().accessRefreshToken)
                    profileData.putInt("ATEXPIREIN", AppState.getInstance().accessTokenExpiresIn)
                    Constants.profilecratedForKeyFromvalue(data.userInfo[0]!!.details!!.profileCreatedFor!!.value.toString())

                    // Pending intermediate screens open the intermediate flow, otherwise go straight in
                    val userStatus = if (!data.userInfo[0]!!.details!!.intermediate.isNullOrEmpty()) {
                        "INTERMEDIATE"
                    } else {
                        "DIRECT"
                    }

                    // Yields a JSON array string of the intermediate items, or an empty string
                    // when there are none.
                    val intermediate =
                        interMediateObj(data.userInfo[0]!!.details!!.intermediate)
                    Log.d(TAG, "handleLiveData:11sdsd")
                    val webBaseUrl = data.userInfo[0]!!.details!!.baseUrl.toString()
                    Log.d(TAG, "handleLiveData:11 $webBaseUrl")
                    val buildsPath = PreferenceStore().getValue("SaveBuildPath", "") as String
                    Log.d(TAG, "handleLiveData:11 $buildsPath")
                    Log.d(TAG, "handleLiveData:11 $webBaseUrl")
                    AppState.getInstance()
                        .setClearcacheFlag(webBaseUrl)
                    // Every branch of the landing chain below reassigns url, and the final else
                    // rebuilds it without the trailing "/".
                    var url =
                        webBaseUrl + "/webviewrevamp/" + userStatus + "/" + Config().bmUrlEncode(
                            profileData.toString()
                        ) + "/" + Config().bmUrlEncode(
                            intermediate
                        ) + "/"

                    Log.d(TAG, "handleLiveData:11")

                    // Checked in the order notification, mailer, SMS. Each branch consumes its
                    // flag and sets the shared deepLinkLanding. For example, the SMS shape is base
                    // + "/webviewrevamp/SMS/" + enc(profile) + "/" + enc("[" + deeplinkingData +
                    // "]").
                    if (notificationLanding) {
                        val notifyDataObj = JsonPayload(notifyData)
                        notifyDataObj.map.remove("message")
                        notifyDataObj.map.remove("title")
                        url =
                            webBaseUrl + "/webviewrevamp/NOTIFICATION" + "/" + Config().bmUrlEncode(
                                profileData.toString()
                            ) + "/" + Config().bmUrlEncode("[$notifyDataObj]")

                        Log.d(TAG, "handleLiveData: baseee")
                        notificationLanding = false
                        deepLinkLanding = true
                    }
                    else if (mailerLanding) {
                        // The MAILER segment is an array holding one object whose "deeplinkData"
                        // is the raw mailer URI stored by MailerDeepLinkingNew.
                        Log.d(TAG, "handleLiveData: insideMailerLand")
                        val responseObj = JsonPayload()
                        responseObj.put("deeplinkData", deeplinkingData)
                        url =
                            webBaseUrl + "/webviewrevamp/MAILER" + "/" + Config().bmUrlEncode(
                                profileData.toString()
                            ) + "/" + Config().bmUrlEncode("[$responseObj]")

                        mailerLanding = false
                        deepLinkLanding = true
                    }
                    else if (smsLanding) {
                        url =
                            webBaseUrl + "/webviewrevamp/SMS" + "/" + Config().bmUrlEncode(
                                profileData.toString()
                            ) + "/" + Config().bmUrlEncode(
                                "[" + deeplinkingData + "]"
                            )

                        smsLanding = false
                        deepLinkLanding = true
                    } else {
                        url =
                            webBaseUrl + "/webviewrevamp/" + userStatus + "/" + Config().bmUrlEncode(
                                profileData.toString()
                            ) + "/" + Config().bmUrlEncode(
                                intermediate
                            )
                    }
                    Log.d("nativeweburl", "handleLiveData:1 false")
                    Log.d("nativeweburl", "handleLiveData:2")
                    // Shared across instances, so later logins in the same process send FIRSTLOGIN
                    // false.
                    SplashScreenActivity.firstLogin = false
                    profileData.put(
                        "FIRSTLOGIN", SplashScreenActivity.firstLogin
                    )
                    // Always uses the DIRECT path with only the profile segment, whatever landing
                    // was chosen.
                    AppState.getInstance().webAppsBaseUrl =
                        webBaseUrl + "/webviewrevamp/DIRECT/" + Config().bmUrlEncode(profileData.toString())
                    // A verified phone opens the web home in a cleared task. Otherwise the phone
                    // confirmation screen is opened.
                    if (data.userInfo[0]!!.details!!.isPhoneVerified!!) {
                        SplashScreenActivity.baseUrl = url
                        val intent: Intent =
                            Intent(
                                requireContext(),
                                HomeScreen::class.java
                            ).putExtra("From", "revamp")
                                .putExtra("url", url)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        requireActivity().finish()
                    } else {
                        // Relies on the first intermediate item carrying buildParams with
                        // COUNTRY_CODE and MOBILE_NO.
                        val responseObj = JsonPayload(data.userInfo[0]!!.details!!.intermediate!![0]!!.buildParams!!)
                        Log.d(TAG, "MOBILE_NO: ${responseObj.get("COUNTRY_CODE")}")
                        Log.d(TAG, "MOBILE_NO: ${responseObj.get("MOBILE_NO")}")
                        val intent = Intent(
                            activity, UpdateNumberConfirm::class.java
                        )
                        intent.putExtra(
                            "passcountrycode",
                            responseObj.get("COUNTRY_CODE").toString()
                        )
                        intent.putExtra("phonedet", responseObj.get("MOBILE_NO").toString())
                        intent.putExtra("PhoneNonVerified", true)
                        startActivity(intent)
                        requireActivity().finish()
                    }
                    fromPushNotification = false
                } else {
                    // The token id is kept, but tokenOnTempStorage makes the next onCreateView
                    // discard the stored tokens.
                    AppState.getInstance().memberTokenID = data.userInfo[0]!!.tokenId
                    AppState.getInstance().setTokenOnTempStorage(true)
                    val intent: Intent =
                        Intent(
                            requireContext(),
                            ChangePasswordActivityNew::class.java
                        ).putExtra("From", "revamp")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    requireActivity().finish()
                }
            } else {
                // A response without userInfo keeps the user on the splash with a message.
                DeviceInfoHelper.showMessage(
                    requireContext(),
                    "Server Error", true
                )
            }
        }

        // A true value requests user info unless a logout is in progress. A false value tries a
        // refresh with the stored refresh token, or, when there is none, opens login with
        // arguments chosen from the launching intent's "From" extra.
        loginViewModel.isTokenActive.observe(viewLifecycleOwner) {
            Log.d(TAG, "tokenExpiryCheck6: tokenActive $it ")
            if (loginViewModel.isTokenActive
                    .value!!
            ) {
                // While logout is true, an active token leads to no request and no navigation.
                if (!AppState.getInstance().logout) {
                    DeviceInfoHelper.showProgress(
                        requireContext(),
                        resources.getString(R.string.processing)
                    )
                    if (Config.getInstance().isNetworkAvailable()) {
                        loginViewModel.getUserInfo(AppState.getInstance().getencId())
                    } else {
                        tryAgainLayout()
                    }
                }
            } else {
                Log.d(
                    TAG, "tokenExpiryCheck5:  "
                )
                // The refresh token is read from preferences, and an empty one means there is no
                // session to refresh.
                if (PreferenceStore().getValue("AccessRefreshToken", "").toString().isNotEmpty()) {
                    if (Config.getInstance().isNetworkAvailable()) {
                        loginViewModel.refreshAccessToken(PreferenceStore().getValue("AccessRefreshToken", "").toString())
                    } else {
                        tryAgainLayout()
                    }
                } else {
                    val bundle = Bundle()
                    // "reset" opens login marked as coming from forgot-password, "register_top"
                    // passes that value on, and any other case asks the login fragment for
                    // "register".
                    if (requireActivity().intent.hasExtra("From") && requireActivity().intent.getStringExtra(
                            "From"
                        ) == "reset"
                    ) {
                        bundle.putString("to", "login")
                        bundle.putString("from", "forgot")
                        findNavController().navigate(
                            R.id.action_splashFragment_to_loginFragment,
                            bundle
                        )
                    } else if (requireActivity().intent.hasExtra("From") && requireActivity().intent.getStringExtra(
                            "From"
                        ) == "register_top"
                    ) {
                        bundle.putString("to", "login");
                        bundle.putString("from", "register_top")
                        findNavController().navigate(
                            R.id.action_splashFragment_to_loginFragment,
                            bundle
                        );
                    } else {
                        bundle.putString("to", "register")
                        findNavController().navigate(
                            R.id.action_splashFragment_to_loginFragment,
                            bundle
                        );
                    }
                }
            }

        }

        // Maps error strings from the view model to actions. "0" shows retry, account-state errors
        // log the member out, access-token errors refresh, refresh-token errors log out, and
        // everything else shows a message and retry. Progress is hidden in every case.
        loginViewModel.error.observe(viewLifecycleOwner) {
            Log.d("LoginTrack", " error => Inside Observer")
            if (it != null) {
                Log.d("TAG", "errorObj: $it == ${loginViewModel.apiReqType}")
                if (it == "0") {
                    tryAgainLayout()
                } else {
                    when (it) {
                        "BLOCKED_USER", "INVALID_USER", "SUSPENDED_USER" -> {
                            // Marks the tokens as temporary, so the next launch wipes them even
                            // when no member is stored for memberLogout to clear.
                            AppState.getInstance().setTokenOnTempStorage(true)
                            Toast.makeText(
                                requireContext(),
                                Config.getInstance().DisplayErrorString(requireActivity(), it, ""),
                                Toast.LENGTH_LONG
                            ).show()
                            if (!AppState.getInstance().memberMatriID.isNullOrEmpty()) {
                                memberLogout()
                            }
                        }
                        "AT_INVALID", "AT_EXPIRED" -> {
                            // Refreshes without the network check used elsewhere, and a success
                            // posts isTokenActive true again.
                            loginViewModel.refreshAccessToken(PreferenceStore().getValue("AccessRefreshToken", "").toString())
                        }

                        "RT_INVALID", "RT_EXPIRED" -> {

                            memberLogout()
                        }

                        "CONNECTION_ERROR", "INTERNAL_SERVER_ERROR" -> {
                            Toast.makeText(
                                requireContext(),
                                Config.getInstance().DisplayErrorString(requireActivity(), it, ""),
                                Toast.LENGTH_LONG
                            ).show()
                            tryAgainLayout()
                        }

                        else -> {
                            Toast.makeText(requireContext(), "Server Error", Toast.LENGTH_LONG)
                                .show()
                            tryAgainLayout()
                        }
                    }
                }
            } else {
                Log.d("LoginTrack", "$it ")
            }
            DeviceInfoHelper.hideProgress()
        }

        // Codes other than the four listed are ignored apart from hiding progress.
        loginViewModel.errorType.observe(viewLifecycleOwner) {
            Log.d("LoginTrack", " errortype => Inside Observer $it")
            DeviceInfoHelper.hideProgress()
            when (it) {
                1421 -> {
                    memberLogout()
                }
                1260 -> {
                    findNavController().navigate(
                        R.id.action_splashFragment_to_loginFragment,
                        null
                    )
                }

                1125, 1126 -> {
                    tryAgainLayout()
                }
            }

        }
    }

    /**
     * Treats the token as active when the stored "TokenGeneratedOn" time, in epoch seconds, is at
     * most 5 whole days old, and posts the result to isTokenActive. The check argument is only
     * logged.
     */
    private fun tokenExpiryCheck(check: Int) {
        Log.d(
            "tokenExpiryCheck", "tokenExpiryCheck1: $check == " + PreferenceStore().getValue("TokenGeneratedOn", "")
        )
        // A missing or "0" time skips the age test and posts false, which leads to a refresh or to
        // login.
        if (PreferenceStore().getValue("TokenGeneratedOn", "").toString().isNotEmpty() && ((PreferenceStore().getValue("TokenGeneratedOn", "")) != "0")
        ) {
            val calTokenGeneratedOn = PreferenceStore().getValue("TokenGeneratedOn", "").toString()
            var diffDays = 0
            if (calTokenGeneratedOn != null && calTokenGeneratedOn != "" && calTokenGeneratedOn != "0") {

                val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault())
                try {
                    val netDate = (calTokenGeneratedOn.toLong() * 1000)
                    val previous_times: String = sdf.format(netDate)

                    val currentDate = (System.currentTimeMillis() / 1000) * 1000
                    val current_times: String = sdf.format(currentDate)

                    val asis_current_date = sdf.parse(current_times)
                    val asis_prev_date = sdf.parse(previous_times)
                    val tempDiff = asis_current_date!!.time - asis_prev_date!!.time

                    val current_rg_hours = (tempDiff / (1000 * 60 * 60)).toInt()
                    // Integer division truncates: 130 hours gives 5, so the token is active, while
                    // 144 hours gives 6, so it is inactive.
                    diffDays = (tempDiff / (1000 * 60 * 60 * 24)).toInt()
                    Log.d("tokenExpiryCheck", "timecalc:1 Hours $current_rg_hours")
                    Log.d("tokenExpiryCheck", "timecalc:2 Days $diffDays")
                    Log.d("tokenExpiryCheck", "timecalc:2 previous_times $previous_times")
                    Log.d("tokenExpiryCheck", "timecalc:2 current_times $current_times")
                } catch (e: Exception) {
                }
            }
            // A parse or number failure leaves diffDays at 0, so an unreadable time counts as
            // active, and so does a future time.
            if (diffDays <= 5)
                loginViewModel.isTokenActive.postValue(true)
            else
                loginViewModel.isTokenActive.postValue(false)
            Log.d("tokenExpiryCheck", "tokenExpiryCheck2:$diffDays ")
            autoLogin = true
            Log.d("tokenExpiryCheck", "tokenExpiryCheck3:$diffDays ")
        } else {
            autoLogin = false
            loginViewModel.isTokenActive.postValue(false)
        }
    }

    /**
     * Clears the member identity, all AppState values, the remembered password and the stored
     * tokens, and opens login. Setting logout true stops the isTokenActive observer from
     * requesting user info.
     */
    private fun memberLogout() {
        AppState.getInstance().logout = true
        AppState.getInstance().memberMatriID = ""
        AppState.getInstance().memberTokenID = ""
        AppState.getInstance().setencId("")
        // Runs before the token setters below, which then write empty values with the extra
        // argument 1.
        AppState.getInstance().ClearAllValues()
        PreferenceStore("RememberPassword").setValue("Password", "")
        Log.d("Bearear check", "splash-987: ")
        AppState.getInstance().setAccessToken("", 1)
        AppState.getInstance().setAccessRefreshToken("", 1)
        AppState.getInstance().setAccessTokenExpiresIn(0, 1)
        AppState.getInstance().setAccessTokenGeneratedOn("", 1)
        // Navigation needs this fragment to still be the current destination. Callers include
        // observers bound to the activity and mailer handling during handleIntents.
        findNavController().navigate(R.id.action_splashFragment_to_loginFragment, null)
    }

    @Throws(JsonException::class)
    fun interMediateObj(interMediateList: List<GetUserInfoQuery.IntermediateItem?>?): String {
        val cf_array = ArrayList<JsonPayload>()
        if (interMediateList != null && interMediateList.isNotEmpty()) {
            for (i in interMediateList.indices) {
                val interMediateObjData = interMediateList[i]
                Log.d("TAG", "secondsss:9 $interMediateObjData")
                val cf_obj = JsonPayload()
                if (interMediateObjData != null) {
                    cf_obj.put("type", interMediateObjData.type.toString())
                    cf_obj.put("buildParams", interMediateObjData.buildParams)
                    cf_obj.put("url", interMediateObjData.url.toString())
                    cf_array.add(cf_obj)
                } else {
                    // One null item discards the items already built and returns an empty string.
                    return ""
                }

            }

            var interMedArr: String? = null
            try {
                // The array is joined by hand: "[" + items separated by "," + "]".
                val bodytext_StringBuffer = StringBuilder().append('[')
                val arrNode: java.lang.StringBuffer = java.lang.StringBuffer()
                val len = cf_array.size
                for (i in 0 until len) {
                    if (i > 0) {
                        arrNode.append(",")
                    }
                    arrNode.append(JsonPayload.valueToString(cf_array[i]))
                }
                bodytext_StringBuffer.append(arrNode.toString());
                bodytext_StringBuffer.append(']');
                interMedArr = bodytext_StringBuffer.toString()
            } catch (e: java.lang.Exception) {
            }

            return interMedArr!!
        }

        return ""
    }

    /**
     * Sends one analytics click event for a notification launch. The first matching arm wins, so
     * the numeric checks on landing run before the extras are examined. landing receives
     * messageType, userStatus receives the onboarding day or "0", and buildNumber receives the
     * "Landing" extra.
     */
    private fun notificationTracking(landing: Int, userStatus: String?, buildNumber: Int) {

        when {
            landing == 92 -> {
                AnalyticsManager.sendEvent(
                    "Push Notification Hits", "Photo MatchWatch-Weekly", "Click"
                )
            }

            landing == 93 -> {
                AnalyticsManager.sendEvent(
                    "Push Notification Hits", Constants.notifyIntermediateName, "Click"
                )
            }

            requireActivity().intent.getStringExtra("photo_intermediate") != null -> {
                AnalyticsManager.sendEvent(
                    "Push Notification Hits",
                    "In App Browser",
                    "Add Photo"
                )
            }

            // Skipped when userStatus is "2". Only build numbers 3, 4 and 5 send an event, and any
            // other value sends nothing.
            requireActivity().intent.getStringExtra("payments") != null && userStatus != "2" -> {
                if (buildNumber == 3) {
                    AnalyticsManager.sendEvent(

                        "Push Notification Hits",
                        "EPR6hours",
                        "Click"
                    )
                }
                if (buildNumber == 4) {
                    AnalyticsManager.sendEvent(

                        "Push Notification Hits",
                        "EPR22hours",
                        "Click"
                    )
                }
                if (buildNumber == 5) {
                    AnalyticsManager.sendEvent(

                        "Push Notification Hits",
                        "Reg30-3DBef-PayPromo",
                        "Click"
                    )
                }
                // The extra is removed so that a later pass with the same intent does not count
                // the payment click again.
                requireActivity().intent.removeExtra("payments")
            }

            (landing == 88) -> {
                AnalyticsManager.sendEvent(
                    "Push Notification Hits", "Type-WVMP-Instant", "Click"
                )
            }

            (landing == 83) -> {
                AnalyticsManager.sendEvent(
                    "Push Notification Hits", "Type-RenewalPush", "Click"
                )
            }

            requireActivity().intent.getStringExtra("REWARDS_DETAIL") != null -> {
                AnalyticsManager.sendEvent(
                    "Push Notification Hits", "Type-Matrimonyrewards", "Click"
                )
            }

            requireActivity().intent.getBooleanExtra("TrustBadgeNotify", false) -> {
                val trustBadgeStatus = PreferenceStore().getValue("TrustBadgeStatus", "0") as String
                val badgeVerified =
                    PreferenceStore("RememberPassword").getValue("IdentityBadgeVerified", "0") as String
                // Build 3 matches here but falls to the else label, giving "trustbadgepromotion".
                // With status "1" but an already verified badge, or another build number, the
                // generic "TrustBadge" event is sent. Any other status sends nothing.
                if (trustBadgeStatus != "" && trustBadgeStatus == "1" && badgeVerified == "0" && (buildNumber == 2 || buildNumber == 3 || buildNumber == 7)) {
                    AnalyticsManager.sendEvent(
                        "Push Notification Hits",
                        when (buildNumber) {
                            2 -> "trustbadgeDay2"
                            7 -> "trustbadgeDay7"
                            else -> "trustbadgepromotion"
                        }, "Click"
                    )
                } else if (trustBadgeStatus != "" && trustBadgeStatus == "1") {
                    AnalyticsManager.sendEvent(
                        "Push Notification Hits", "TrustBadge", "Click"
                    )
                }
            }

            (landing == 63 || landing == 6 || landing == 72 || landing == 58 || landing == 74) -> {
                Constants.trackGA(
                    landing,
                    userStatus,
                    buildNumber,
                    "Push Notification Hits"
                )
            }

            else -> {
                // Unlike the arm above, this passes 3 instead of the received buildNumber.
                Constants.trackGA(
                    landing,
                    userStatus,
                    3,
                    "Push Notification Hits"
                )
            }
        }
    }

    /**
     * Handles mailer links. It reads gval, the logged and ID parameters, logs out on a member
     * mismatch, and then either opens change-password for an mtype "111" link or records a mailer
     * landing.
     */
    private fun MailerDeepLinkingNew() {
        Log.d(TAG, "MailerDeepLinkingNew:1 $mailerLanding")
        val data = requireActivity().intent.data
        if (data != null) {
            Log.d(TAG, "MailerDeepLinkingNew:2 $mailerLanding")
            // Splits the whole URI on "&", so only parameters after the first "&" can match.
            // "h/p?a=1&gval=abc" gives "abc", while "h/p?gval=abc" gives nothing. gval takes the
            // last "="-separated piece, so a bare "gval=" leaves it as "gval".
            val separated =
                data.toString().split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            Log.d(TAG, "MailerDeepLinkingNew:3 $separated")
            var gval = ""
            for (i in separated) {
                if (i.startsWith("gval")) {
                    val gvalData =
                        i.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (item in gvalData) {
                        gval = item
                    }
                }
            }

            // The field keeps any value from an earlier call when the parameter is absent.
            if (data.getQueryParameter("logged") != null) {
                loggedid = data.getQueryParameter("logged")!!
            }

            if (data.getQueryParameter("ID") != null) {
                // broken base64 reads as empty, as a missing parameter does below
                val ID_DEC: ByteArray =
                    try { Base64.decode(data.getQueryParameter("ID"), Base64.DEFAULT) } catch (e: IllegalArgumentException) { ByteArray(0) }
                mailerdelogid = String(ID_DEC)
            }

            // When no member is stored and neither parameter was given, both ids are "" and equal
            // the empty member ID, so no logout happens.
            if (data.getQueryParameter("mtype") != null && data.getQueryParameter("mtype")
                    .equals("111", ignoreCase = true)
            ) {
                if (!loggedid.equals(
                        AppState.getInstance().memberMatriID, ignoreCase = true
                    ) && !mailerdelogid.equals(
                        AppState.getInstance().memberMatriID, ignoreCase = true
                    )
                ) {
                    memberLogout()
                }
                // A missing or broken id or date reads as empty: no valid Matri ID, no date
                var resetId = try { Base64.decode(data.getQueryParameter("benc") ?: "", Base64.DEFAULT) } catch (e: IllegalArgumentException) { ByteArray(0) }
                val bencdate = try { Base64.decode(data.getQueryParameter("bencdate") ?: "", Base64.DEFAULT) } catch (e: IllegalArgumentException) { ByteArray(0) }
                // Proceeds only when the decoded benc value passes the Matri ID check, and
                // otherwise does nothing further for this link.
                if (Config.getInstance().ValidMatriId(String(resetId))) {
                    val sdf =
                        SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault())
                    try {
                        val getLinkDates = sdf.format(String(bencdate).toLong() * 1000)
                        val currentlinkDate = (System.currentTimeMillis() / 1000) * 1000
                        val currentLinkTime = sdf.parse(sdf.format(currentlinkDate))
                        val getLinkTime = sdf.parse(getLinkDates)
                        val tempDiff = currentLinkTime.time - getLinkTime.time
                        val current_rg_hours = (tempDiff / (1000 * 60 * 60)).toInt()
                        // Same rule as timecalc: the link works for under 24 whole hours. For
                        // example, 23 h 59 min counts as 23 and is accepted.
                        if (current_rg_hours < 24) {

                            // Stores the id for the change-password screen, which opens without
                            // clearing the task.
                            ResetUserHolder.resetMatriId = String(resetId)
                            val intent = Intent(
                                requireContext(), ChangePasswordActivityNew::class.java
                            )
                            intent.putExtra("FromPage", "MAIL")
                            intent.putExtra("fbd", data.getQueryParameter("fbd"))
                            intent.putExtra("mfp", data.getQueryParameter("mfp"))
                            requireActivity().overridePendingTransition(
                                R.anim.anim_window_in, R.anim.anim_window_out
                            )
                            startActivity(intent)
                            requireActivity().finish()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Your request for temporary password has been expired.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    } catch (e: NumberFormatException) { // a date that is not a number of seconds
                        e.printStackTrace()
                    }
                }

            } else {
                // A mismatch logs the member out unless the URI contains "bm.php".
                if (!loggedid.equals(
                        AppState.getInstance().memberMatriID, ignoreCase = true
                    ) && !mailerdelogid.equals(
                        AppState.getInstance().memberMatriID, ignoreCase = true
                    )
                ) {
                    if (!data.toString().contains("bm.php")){
                        memberLogout()
                    }
                }
                // A mailer landing is recorded only when gval is non-empty or the URI contains
                // "bm.php". Otherwise no landing is set and a known member logs in as STAYLOGIN.
                if (gval != "" || data.toString().contains("bm.php")) {
                    AppState.getInstance().MAILER_ACTIONTYPE = gval
                    mailerLanding = true
                    try {
                        val payloadObj = JsonPayload()
                        payloadObj.put("url", data.toString())
                        val deeplinkObj = JsonPayload()
                        deeplinkObj.put("data", payloadObj)
                        loginViewModel.deeplinkData = deeplinkObj.toString()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    Log.d(TAG, "MailerDeepLinkingNew: $mailerLanding")
                    // The raw URI is later wrapped as {"deeplinkData": uri} in the MAILER URL.
                    deeplinkingData = data.toString()
                }
            }
        }

    }

    /**
     * Holds state shared by every instance for the life of the process.
     */
    companion object {
        /**
         * Set true by the user-info observer whenever it builds a notification, mailer or SMS
         * landing URL.
         */
        var deepLinkLanding = false
    }
}
