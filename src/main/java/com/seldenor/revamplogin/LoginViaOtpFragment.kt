/*
 * Runs the two-step one-time-password login screen: a form that takes either a Matri ID or e-mail
 * or a mobile number, then a panel for the code sent by SMS. A button click validates the input,
 * fills the shared LoginViewModel and asks it to send the code. The view model answers through
 * LiveData that handleLiveData observes, and those observers decide which panel, error or dialog
 * appears. A successful login stores the session in AppState and PreferenceStore, builds an
 * encoded web URL and opens either HomeScreen or UpdateNumberConfirm. When several members match
 * the login, a chooser dialog picks one first, and an SMS broadcast receiver fills in the code on
 * Android M and later.
 */
package com.seldenor.revamplogin

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.seldenor.AppState
import com.seldenor.ListAdapterNew
import com.seldenor.R
import com.seldenor.common.AnalyticsManager
import com.seldenor.common.Config
import com.seldenor.common.Constants
import com.seldenor.common.VersionControl
import com.seldenor.databinding.FragmentLoginViaOtpBinding
import com.seldenor.editprof.UpdateNumberConfirm
import com.seldenor.home.HomeScreen
import com.apollographql.apollo3.api.Optional
import json.JsonException
import json.JsonPayload
import app.mutations.LoginWithOTPQuery
import storage.PreferenceStore
import app.types.LoginInputData
import app.types.LoginSource
import app.types.LoginUserIdType
import app.types.OtpType
import app.types.ResultStatus
import utils.DeviceInfoHelper
import java.util.ArrayList

/**
 * Owns the view binding, the activity-scoped view model and the SMS receiver for one pass through
 * the OTP login. It implements View.OnClickListener, so every button routes through onClick by
 * view id.
 */
class LoginViaOtpFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; every later access uses !!, so calling a view method before
     * inflation throws.
     */
    var otpBinding: FragmentLoginViaOtpBinding? = null
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Set to true when the SMS broadcast arrives and reset to false when a member is picked from
     * the multi-ID dialog; nothing in this class reads it.
     */
    var is_otp_received = false
    /**
     * 1 while the identity form is shown, 2 once a code has been sent and the PIN panel is
     * visible. The send-OTP observer uses it to decide where an error appears.
     */
    var page = 1
    /**
     * Runs the one-second delayed receiver registration; onDestroyView clears its queue so a
     * pending registration cannot run after the view is gone.
     */
    private val handler = Handler()
    private var drawerview: DrawerLayout? = null
    private var rightMenuView: FrameLayout? = null
    private var otp_sent = ""
    private var otpReceiver: BroadcastReceiver? = null
    /**
     * Registered in onCreateView against viewLifecycleOwner, so it only intercepts back presses
     * while this view exists; the toolbar back arrow calls it directly.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The drawer and its menu frame are looked up on every press; both ids must exist in
            // the host activity's layout, or the !! below throws.
            rightMenuView = requireActivity().findViewById(R.id.forgot_right_menu_frame)
            drawerview = requireActivity().findViewById(R.id.forgot_drawer)
            if (drawerview!!.isDrawerOpen(rightMenuView!!)) {
                drawerview?.closeDrawer(rightMenuView!!, true)
            } else {
                // LiveData replays its last value to a new observer, so these three values are
                // cleared first; otherwise returning to this screen would replay the old send,
                // login or error result.
                loginViewModel.sendOtpData.value = null
                loginViewModel.loginViaOtpData.value = null
                loginViewModel.error.value = null
                SplashScreenActivity.emptyTokenValues()
                findNavController().popBackStack()
            }

        }
    }

    /**
     * Fills the form's initial text and wires all listeners; it needs otpBinding set, so
     * onCreateView calls it after inflation and after handleLiveData.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initview() {
        // The stored country string must contain "(" before ")"; the code between them becomes the
        // prefix. For example, "Country (+44)" yields "+44".
        val ipcountry_code = PreferenceStore().getValue("ipcountry_code", "") as String
        if (ipcountry_code != "") {
            otpBinding!!.logOtpMobileNoCode.setText(
                ipcountry_code.substring(
                    ipcountry_code.indexOf("(", 0, false) + 1,
                    ipcountry_code.indexOf(")", 0, false)
                )
            )
        } else
            otpBinding!!.logOtpMobileNoCode.setText("+91")

        // The restricted flag only swaps hint and title texts; validate_login_OTP still accepts a
        // Matri ID either way.
        if (AppState.getInstance().matriIdRestrictedFlag) {
            otpBinding!!.logOtpMatriIdHint.setText(R.string.remove_matriid)
            otpBinding!!.LoignViaOtpEmailaddress.setHint(R.string.matri_id_email_id_removal)
            otpBinding!!.titleSubstring.setText(R.string.login_via_otp_str_matri_removal)
        } else {
            otpBinding!!.LoignViaOtpEmailaddress.setHint(R.string.enter_matri_id)
            otpBinding!!.logOtpMatriIdHint.setText(R.string.matri_id_email_id)
            otpBinding!!.titleSubstring.setText(R.string.login_via_otp_str)
        }
        // The toolbar arrow shares the system back logic, so an open drawer is closed before the
        // screen is popped.
        otpBinding!!.toolbar.back.setOnClickListener {
            onBackPressedCallback.handleOnBackPressed()
        }
        // init views
        otpBinding!!.loginViaOtpSubBtn.setOnClickListener(this)
        otpBinding!!.logOtpMobileNoCode.setOnClickListener(this)
        otpBinding!!.otpBtnContinue.setOnClickListener(this)
        otpBinding!!.otpPinResend.setOnClickListener(this)

        // Together with the mobile-number watcher, this makes the two inputs mutually exclusive
        // and keeps the submit button enabled only while one of them holds non-blank text.
        otpBinding!!.LoignViaOtpEmailaddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The check runs on the trimmed text, so a field holding only spaces counts as empty
            // and re-enables the mobile inputs.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A typed Matri ID / e-mail locks the mobile number fields
                if (otpBinding!!.LoignViaOtpEmailaddress.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                    otpBinding!!.logOtpMobileno.isEnabled = false
                    otpBinding!!.logOtpMobileNoCode.isEnabled = false
                    otpBinding!!.fpMobileNoHint.setTextColor(resources.getColor(R.color.star_gray))
                    otpBinding!!.loginViaOtpSubBtn.isEnabled = true
                    otpBinding!!.logOtpMobileNoCode.setTextColor(resources.getColor(R.color.star_gray))
                } else {
                    otpBinding!!.logOtpMobileno.isEnabled = true
                    otpBinding!!.logOtpMobileNoCode.isEnabled = true
                    otpBinding!!.fpMobileNoHint.setTextColor(resources.getColor(R.color.black))
                    otpBinding!!.logOtpMobileNoCode.setTextColor(resources.getColor(R.color.black))
                    otpBinding!!.loginViaOtpSubBtn.isEnabled = false
                }
            }

        })
        // Typing into the PIN clears any error shown under it by otpSubmit or the resend-limit
        // case.
        otpBinding!!.OtpPinTxt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                otpBinding!!.layoutOtpPinTxt.setError(null)
            }


        })

        otpBinding!!.logOtpMobileno.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Unlike the e-mail watcher, this one never disables the country-code field; it only
            // locks the Matri ID or e-mail field.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A typed mobile number locks the Matri ID / e-mail field
                if (otpBinding!!.logOtpMobileno.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                    otpBinding!!.LoignViaOtpEmailaddress.isEnabled = false
                    otpBinding!!.logOtpMatriIdHint.setTextColor(resources.getColor(R.color.star_gray))
                    otpBinding!!.loginViaOtpSubBtn.isEnabled = true
                } else {
                    otpBinding!!.LoignViaOtpEmailaddress.isEnabled = true
                    otpBinding!!.logOtpMatriIdHint.setTextColor(resources.getColor(R.color.black))
                    otpBinding!!.loginViaOtpSubBtn.isEnabled = false
                }

            }

        })
        // Touching either field clears both error texts; returning false lets the touch go on to
        // normal focus and cursor handling.
        otpBinding!!.LoignViaOtpEmailaddress.setOnTouchListener(View.OnTouchListener { _, _ ->
            otpBinding!!.errmatriidTxt.setText(" ")
            otpBinding!!.errmblnoTxt.setText("")

            false
        })
        otpBinding!!.logOtpMobileno.setOnTouchListener(View.OnTouchListener { _, _ ->
            otpBinding!!.errmblnoTxt.setText("")
            otpBinding!!.errmatriidTxt.setText("")

            false
        })
    }

    // handle live data
    private fun handleLiveData() {
        // handleLiveData binds five observers to viewLifecycleOwner, so they detach when the view
        // is destroyed and reattach on the next onCreateView. This first one receives the result
        // of dynamicPopulateApiCall, which the login observer triggers when the catalog version
        // changes. Success needs RESPONSECODE 1 and ERRCODE 0. The new version is recorded only if
        // every file exists afterwards, so a failed save leaves the old version stored and the
        // next login comparison fires again.
        loginViewModel.dynamicDataList.observe(viewLifecycleOwner) { response ->
            Log.d("TAG", "handleLiveData: callledddonsplash")
            if (DeviceInfoHelper.progressDialog?.isShowing == true) {
                DeviceInfoHelper.progressDialog?.cancel()
                DeviceInfoHelper.progressDialog?.dismiss()
            }
            if (response.RESPONSECODE == 1 && response.ERRCODE == 0) {
                VersionControl.saveNewVersionObjectsasJson(
                    requireContext(),
                    response
                )
                if (VersionControl.CheckAllfileExistance())
                    AppState.getInstance().catlogueVersion = loginViewModel.catalogVersion
                else
                    Toast.makeText(
                        requireContext(),
                        R.string.no_sup_file,
                        Toast.LENGTH_LONG
                    ).show()
            } else {
                AnalyticsManager.sendErrorCode(
                    response.ERRCODE,
                    Constants.str_ExURL,
                    "Login"
                )
            }
            // The update flag set in the login observer is cleared whether the refresh succeeded
            // or not.
            AppState.getInstance().New_Version_Update = false

        }
        // The null check matters because the back handler sets this value to null, and that null
        // is delivered here too.
        loginViewModel.sendOtpData.observe(viewLifecycleOwner) { data ->
            DeviceInfoHelper.hideProgress()
            if (data != null) {
                when (data.sendOTP) {
                    // A successful send switches to the PIN panel and starts listening for the
                    // SMS; this also runs after each successful resend.
                    ResultStatus.SUCCESS -> {
                        page = 2
                        otpBinding!!.LoginViaOtpScroll.visibility = View.GONE
                        otpBinding!!.otpPinContainer.visibility = View.VISIBLE
                        DeviceInfoHelper.showMessage(
                            requireContext(),
                            Constants.fromAppHtml(resources.getString(R.string.messageOTPPIN))
                                .toString(),
                            true
                        )
                        otppinreceive()
                    }
                    // On the form, the error goes under the field that was used, chosen from
                    // userIdType set by validate_login_OTP. For example, a phone-number login puts
                    // it in errmblnoTxt.
                    ResultStatus.OTP_LIMIT_EXCEEDED, ResultStatus.INVALID_CREDENTIALS -> {
                        if (page == 1) {
                            if (loginViewModel.userIdType == LoginUserIdType.MATRIID || loginViewModel.userIdType == LoginUserIdType.EMAIL) {
                                otpBinding!!.errmatriidTxt.setText(
                                    Config.getInstance().DisplayErrorString(
                                        requireActivity(),
                                        data.sendOTP.toString(),
                                        ""
                                    )
                                )
                            } else {
                                otpBinding!!.errmblnoTxt.setText(
                                    Config.getInstance().DisplayErrorString(
                                        requireActivity(),
                                        data.sendOTP.toString(),
                                        ""
                                    )
                                )
                            }
                        } else {
                            // On the PIN panel, hitting the send limit hides the resend row and
                            // shows the error on the PIN input, while invalid credentials only
                            // show a message.
                            if (data.sendOTP == ResultStatus.OTP_LIMIT_EXCEEDED) {
                                otpBinding!!.resendLayout.visibility = View.GONE
                                otpBinding!!.layoutOtpPinTxt.error =
                                    Config.getInstance().DisplayErrorString(
                                        requireActivity(),
                                        data.sendOTP.toString(),
                                        ""
                                    )
                            } else {
                                DeviceInfoHelper.showMessage(
                                    requireContext(),
                                    Config.getInstance().DisplayErrorString(
                                        requireActivity(),
                                        data.sendOTP.toString(),
                                        ""
                                    ),
                                    true
                                )
                            }

                        }
                    }
                    else -> {
                        // Any other status is shown as its own text after passing through
                        // Constants.fromAppHtml.
                        DeviceInfoHelper.showMessage(
                            requireContext(),
                            Constants.fromAppHtml(data.sendOTP.toString()).toString(),
                            true
                        )
                    }
                }
            }
        }

        // Splits on the member count: more than one member stashes the tokens and asks the user to
        // choose, otherwise the first member's session is stored and the next screen opens. The
        // single-member branch expects at least one member and a non-null profile, since it
        // dereferences them with !!.
        loginViewModel.loginViaOtpData.observe(viewLifecycleOwner) { data ->
            DeviceInfoHelper.hideProgress()

            if (data != null) {
                val members = data.data
                if (members != null) {
                    if (members.members.size > 1) {
                        // With several members, the tokens go only into SplashScreenActivity's
                        // static fields, not AppState; expiresIn must be non-null or !! throws.
                        SplashScreenActivity.accessToken = members.tokens?.accessToken.toString()
                        SplashScreenActivity.refreshToken = members.tokens?.refreshToken.toString()
                        SplashScreenActivity.tokenExpiresIn = members.tokens?.expiresIn!!

                        // Matri IDs are shown masked, followed by the member name
                        val multipleMatriIDs: MutableList<String> = mutableListOf()
                        // Labels are built in the same order as members, so the index the dialog
                        // reports maps straight back to members[item].
                        for (i in members.members.indices) {
                            val matriId = members.members[i]!!.matriId
                            // Matri IDs are masked by keeping the first three characters, swapping
                            // characters 3 to 5 for "XXX" and keeping the rest. For example
                            // "M1234567" becomes "M12XXX67", so the length stays the same. The ID
                            // must be at least six characters long, or substring throws.
                            val beginning = matriId.substring(0, 3)
                            val last = matriId.substring(6)
                            val maskedMatriId = "$beginning" + "XXX" + last
                            multipleMatriIDs.add(maskedMatriId + "(" + members.members[i]!!.name + ")")
                        }
                        loginviaotpmultipleids(multipleMatriIDs, data)
                    } else {
                        // Epoch seconds, stored both as the token's generated-on value and under
                        // "TokenGeneratedOn".
                        val time = System.currentTimeMillis() / 1000
                        AppState.getInstance().logout = false
                        AppState.getInstance().setAccessToken(members.tokens?.accessToken, 1)
                        AppState.getInstance()
                            .setAccessRefreshToken(members.tokens?.refreshToken, 1)
                        AppState.getInstance()
                            .setAccessTokenExpiresIn(members.tokens?.expiresIn, 1)
                        AppState.getInstance().setAccessTokenGeneratedOn(time.toString(), 1)

                        // A catalog version that differs from the one stored (compared as strings)
                        // marks an update, saves the new version on the view model and starts a
                        // refresh. The dynamicDataList observer receives the result.
                        if (!AppState.getInstance().catlogueVersion.toString()
                                .equals(members.members[0]?.profile!!.catalogVersion)
                        ) {
                            AppState.getInstance().New_Version_Update = true
                            loginViewModel.catalogVersion =
                                members.members[0]?.profile!!.catalogVersion.toString()
                            loginViewModel.dynamicPopulateApiCall()
                            Log.d("TAG", "catlogueVersion:3 " + AppState.getInstance().catlogueVersion)
                        }
                        AppState.getInstance().memberMatriID = members.members[0]?.matriId
                        AppState.getInstance().setMemberName(members.members[0]?.name)
                        // A member without a country is treated as "IN", and that value is also
                        // saved as "ipcountryname".
                        if (members.members[0]?.profile!!.country != null) {
                            AppState.getInstance().CN = members.members[0]?.profile!!.country
                        } else {
                            AppState.getInstance().CN = "IN"
                        }
                        PreferenceStore().setValue(
                            "ipcountryname",
                            AppState.getInstance().CN,
                            1
                        )

                        // Only the exact string "MALE" maps to "M"; any other gender value maps to
                        // "F", and a null gender throws at !!.
                        if (members.members[0]?.profile!!.gender!!.gender == "MALE") {
                            AppState.getInstance().setMemberGender("M")
                        } else {
                            AppState.getInstance().setMemberGender("F")
                        }
                        if (members.members[0]?.profile!!.isPaid!!) {
                            AppState.getInstance().setMemberType("P")
                        } else {
                            AppState.getInstance().setMemberType("F")
                        }
                        AppState.getInstance().setNotificationflag(1)
                        PreferenceStore().setValue("ChatUrl", members.members[0]?.profile!!.chatUrl!!)

                        AppState.getInstance().DAYSOFREGISTRATION =
                            members.members[0]?.profile!!.daysOfRegistration!!

                        // The in-app update preference is only ever set to "1" here, never
                        // cleared, so a later login with false leaves an earlier "1" in place.
                        if (members.members[0]?.profile!!.inAppUpdate!!) {
                            PreferenceStore().setValue("Inapp_update", "1")
                        }
                        AppState.getInstance()
                            .setPhotoDomain(members.members[0]?.profile!!.photoDomain)
                        Log.d("TAG", "handleLiveData: access token saved")
                        AppState.getInstance().setMemberTokenID(members.members[0]?.tokenId)
                        PreferenceStore().setValue("UserMatriId", members.members[0]?.matriId.toString())
                        AppState.getInstance().setencId(members.members[0]?.encId.toString(), 1)
                        PreferenceStore().setValue("TokenGeneratedOn", time)
                        PreferenceStore().setValue("User_Token", members.members[0]?.tokenId.toString(), 1)
                        // An empty or null intermediates list means DIRECT; this becomes a path
                        // segment of the home URL.
                        val inter = members.members[0]?.profile!!.intermediates
                        val userStatus = if (inter.isNullOrEmpty()) "DIRECT" else "INTERMEDIATE"

                        val intermediate =
                            interMediateObj(members.members[0]?.profile!!.intermediates)
                        val params = JsonPayload()

                        // These reads depend on order: "UserMatriId" and "User_Token" were written
                        // just above, so the payload carries this login's values. "User_Name" is
                        // whatever was stored earlier.
                        params.put("MATRIID", PreferenceStore().getValue("UserMatriId", ""))
                        params.put("NAME", PreferenceStore().getValue("User_Name", ""))
                        params.put("ENCID", AppState.getInstance().getencId())
                        params.put("TOKENID", PreferenceStore().getValue("User_Token", ""))
                        params.put(
                            "DEVICETOKEN",
                            PreferenceStore().getValue("fcmregistration_id", "").toString()
                        )
                        params.put("DEVICEDETAILS", DeviceInfoHelper.getDeviceDetails(requireContext()).toString())
                        params.put("SOURCE", loginViewModel.loginSource)
                        params.putInt("APPTYPE", 138)
                        // The helpline values are serialised to a string and embedded as a string
                        // field, not as a nested object.
                        val helplineobj = JsonPayload()
                        helplineobj.put("payment", members.members[0]?.profile!!.payment!!.payment.toString())
                        helplineobj.put("paid", members.members[0]?.profile!!.payment!!.paid.toString())
                        helplineobj.put("prime", members.members[0]?.profile!!.payment!!.prime.toString())
                        helplineobj.put(
                            "whatsApp",
                            members.members[0]?.profile!!.payment!!.whatsApp.toString()
                        )

                        // The payload is stringified here, then URL-encoded below as one path
                        // segment.
                        params.put("HELPLINE", helplineobj.toString())
                        // FIRSTLOGIN is written twice: this value goes into baseurlv3, then
                        // firstLogin is set to false and written again before the stored web-app
                        // URL is built. As a result, only the home URL carries the original flag.
                        params.put("FIRSTLOGIN", SplashScreenActivity.firstLogin)
                        params.put("IPCOUNTRY", members.members[0]?.profile!!.country)
                        params.put("APPVERSION", "10.1")
                        params.putInt("APPVERSIONCODE", 313)
                        params.put("AT", AppState.getInstance().accessToken)
                        params.put("RT", AppState.getInstance().accessRefreshToken)
                        params.putInt(
                            "ATEXPIREIN",
                            AppState.getInstance().accessTokenExpiresIn
                        )
                        Constants.profilecratedForKeyFromvalue(members.members[0]?.profile!!.profileInfo!!.profileCreatedFor.toString())
                        // The result has the form "<webBaseUrl>/webviewrevamp/<DIRECT or
                        // INTERMEDIATE>/<encoded payload>/<encoded intermediates>". With no
                        // intermediates, the last segment is the encoding of an empty string.
                        val baseurlv3 =
                            "${members.members[0]?.profile!!.webBaseUrl}/webviewrevamp/$userStatus/" + Config().bmUrlEncode(
                                params.toString()
                            ) + "/" + Config().bmUrlEncode(intermediate)
                        AppState.getInstance()
                            .setClearcacheFlag(members.members[0]?.profile!!.webBaseUrl.toString())
                        SplashScreenActivity.firstLogin = false
                        params.put("FIRSTLOGIN", SplashScreenActivity.firstLogin)
                        // The stored URL always uses the DIRECT segment and leaves out the
                        // intermediates segment, whatever userStatus was.
                        AppState.getInstance().setWebAppsBaseUrl(
                            "${members.members[0]?.profile!!.webBaseUrl}/webviewrevamp/DIRECT/" + Config().bmUrlEncode(
                                params.toString()
                            )
                        )

                        // The next screen is chosen by the isDirect flag, not by userStatus.
                        // finish() removes the login activity so back cannot return to it.
                        if (members.members[0]!!.profile!!.isDirect!!) {
                            SplashScreenActivity.baseUrl = baseurlv3
                            val mainIntent = Intent(
                                requireContext(),
                                HomeScreen::class.java
                            )
                            mainIntent.putExtra("From", "revamp")
                            mainIntent.putExtra("url", baseurlv3)
                            requireContext().startActivity(mainIntent)
                            requireActivity().finish()
                        } else {
                            // The number still has to be verified before login completes
                            val mobile = JsonPayload(members.members[0]!!.profile!!.intermediates!![0]!!.buildParams!!)
                            Log.d("TAG", "MOBILE_NO: ${mobile.get("COUNTRY_CODE")}")
                            Log.d("TAG", "MOBILE_NO: ${mobile.get("MOBILE_NO")}")
                            val mainIntent = Intent(activity, UpdateNumberConfirm::class.java)
                            mainIntent.putExtra("passcountrycode", mobile.get("COUNTRY_CODE")
                                .toString())
                            mainIntent.putExtra("phonedet", mobile.get("MOBILE_NO").toString())
                            mainIntent.putExtra("PhoneNonVerified", true)
                            startActivity(mainIntent)
                            requireActivity().finish()
                        }
                    }
                } else {
                    // A response object whose data part is null is reported as a generic server
                    // error.
                    DeviceInfoHelper.showMessage(
                        requireContext(),
                        "server Error",
                        true
                    )
                }
            }
        }
        // Applies the same extraction between the parentheses as initview each time the view
        // model's selected country changes.
        loginViewModel.countrySelectedVal.observe(viewLifecycleOwner) {
            Log.d("TAG", "handleLiveData: " + loginViewModel.countrySelectedVal.value.toString())
            otpBinding!!.logOtpMobileNoCode.setText(
                it.toString().substring(it.indexOf("(", 0, false) + 1, it.indexOf(")", 0, false))
            )
        }

        // A null error, including the one set by the back handler, is only logged. In every case
        // any showing progress dialog is closed afterwards.
        loginViewModel.error.observe(viewLifecycleOwner) { errorObj ->
            errorObj?.let {
                Log.d("TAG", "errorObj: $errorObj ==,${loginViewModel.apiReqType}")
                when (errorObj) {
                    "0" -> {
                        // The string "0" is treated as a generic server failure.
                        Toast.makeText(requireContext(), "Server Error", Toast.LENGTH_LONG).show()
                    }
                    "MATRIID_RESTRICTED" -> {
                        // A restricted Matri ID is shown inline under the ID field; the codes in
                        // the next branches become toasts instead.
                        otpBinding!!.errmatriidTxt.setText(
                            Config.getInstance().DisplayErrorString(
                                requireActivity(),
                                errorObj,
                                ""
                            )
                        )
                    }
                    "BLOCKED_USER", "INVALID_USER", "SUSPENDED_USER", "CONNECTION_ERROR", "INTERNAL_SERVER_ERROR" -> {
                        Toast.makeText(
                            requireContext(), Config.getInstance().DisplayErrorString(
                                requireActivity(),
                                errorObj,
                                ""
                            ), Toast.LENGTH_LONG
                        ).show()
                    }
                    "INVALID_OTP" -> {
                        Toast.makeText(
                            requireContext(), Config.getInstance().DisplayErrorString(
                                requireActivity(),
                                errorObj,
                                ""
                            ), Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        // Unknown codes are shown as the raw string.
                        Toast.makeText(requireContext(), errorObj, Toast.LENGTH_LONG).show()
                    }
                }
            } ?: Log.d("LoginTrack", "$errorObj ")
            if (DeviceInfoHelper.progressDialog?.isShowing == true) {
                DeviceInfoHelper.progressDialog?.cancel()
                DeviceInfoHelper.progressDialog?.dismiss()
            }
        }
    }

    /**
     * Shows a single-choice dialog of masked IDs; choosing a row stores that member's encId in
     * AppState, and Go fetches that member's user info.
     */
    private fun loginviaotpmultipleids(
        multipleMatriIDs: MutableList<String>,
        data: LoginWithOTPQuery.Data
    ) {
        val dialogBuilder = AlertDialog.Builder(
            requireContext(), R.style.MyAlertDialogStyle
        )
        val items = multipleMatriIDs.toTypedArray()
        dialogBuilder.setTitle(resources.getString(R.string.choose_matriid))
        // On Android M and later, Go clears the stored SMS code and flags and restarts the SMS
        // receiver before the fetch. The fetch itself runs on every version.
        dialogBuilder.setPositiveButton(
            resources.getString(R.string.go)
        ) { dialog, _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppState.getInstance().smscode = ""
                AppState.getInstance().sendotp_topage = false
                is_otp_received = false
                Config.getInstance().startSmsReceiver(requireActivity())
            }
            DeviceInfoHelper.showProgress(requireContext(), resources.getString(R.string.processing), true)
            SplashScreenActivity.updateTokenValues()
            loginViewModel.getUserInfo(AppState.getInstance().getencId())
            dialog.cancel()
        }

        dialogBuilder.setNegativeButton(
            resources.getString(R.string.close)
        ) { dialog, _ -> dialog.cancel() }
        // The initial selection is -1, so no row starts checked; pressing Go without choosing uses
        // whatever encId AppState already holds.
        dialogBuilder.setSingleChoiceItems(items, -1) { _, item ->
            AppState.getInstance().setencId(data.data!!.members[item]!!.encId)
        }

        val alert = dialogBuilder.create()
        // The button colours are set in the show listener because getButton returns the buttons
        // only after the dialog has been created and shown.
        alert.setOnShowListener {
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.theme_orange
                )
            )
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.mat_font_subtitle
                )
            )
        }
        alert.show()
    }


    /**
     * view!! assumes the framework always passes the clicked view; ids not listed here are
     * ignored.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            // A resend does no validation and reuses the input and user name saved by the first
            // send; with no network it does nothing and shows nothing.
            R.id.otp_pin_resend -> {
                if (Config.getInstance().isNetworkAvailable()) {
                    DeviceInfoHelper.showProgress(requireContext(), resources.getString(R.string.processing), true)
                    loginViewModel.sendOTP(OtpType.LOGIN, 138)
                }
            }
            R.id.otp_btn_continue -> {
                otpSubmit()
            }
            // The login input is rebuilt on every press, before validation, so even rejected input
            // replaces the view model's loginInput.
            R.id.login_via_otp_sub_btn -> {
                loginViewModel.loginSource = LoginSource.DIRECT
                loginViewModel.deeplinkData = ""
                // Each field is wrapped as Absent when null and Present otherwise; appVersion
                // comes from parsing "10.1", so it is always Present.
                loginViewModel.loginInput.value = LoginInputData(
                    appType = 138,
                    versionCode = Config.getInstance().versionCode()
                        .let { if (it == null) Optional.Absent else Optional.Present(it) },
                    appVersion = "10.1".toDouble()
                        .let { if (it == null) Optional.Absent else Optional.Present(it) },
                    deeplinkData = loginViewModel.deeplinkData
                        .let { if (it == null) Optional.Absent else Optional.Present(it) },
                    loginSource = loginViewModel.loginSource
                        .let { if (it == null) Optional.Absent else Optional.Present(it) },
                    failureCount = AppState.getInstance().failureCount
                        .let { if (it == null) Optional.Absent else Optional.Present(it) },
                    fcmRegistrationId = PreferenceStore().getValue(
                        "fcmregistration_id",
                        ""
                    ).toString().let { if (it == null) Optional.Absent else Optional.Present(it) },
                    deviceInfo = Optional.Present(DeviceInfoHelper.getDeviceInfo(requireContext())),
                    ipCountry = Optional.Present(
                        DeviceInfoHelper.getCountryRegion(
                            requireContext()
                        )
                    )
                )
                // The code is sent only when validation sets the user-id type and name and the
                // network is up; otherwise only the validation message, if any, appears.
                if ((validate_login_OTP())) {
                    if (Config.getInstance().isNetworkAvailable()) {
                        DeviceInfoHelper.showProgress(
                            requireContext(),
                            resources.getString(R.string.processing),
                            false
                        )
                        loginViewModel.sendOTP(OtpType.LOGIN, 138)
                    }
                }
            }
            // Opening the country picker installs a fresh adapter and load type on AppState, then
            // asks the host to load its right-side fragment.
            R.id.log_otp_mobile_no_code -> {
                Log.d("TAG", "onClick: ${AppState.countrycodeArray}")
                for (acn in AppState.countrycodeArray) {
                    Log.d("TAG", "onClickValues:" + acn.key + " == " + acn.value)
                }
                AppState.getInstance().Search_Array_List_Adpter_New = ListAdapterNew(
                    requireActivity(),
                    AppState.countrycodeArray,
                    -99,
                    99
                )
                AppState.getInstance().loadType = 7
                // The cast requires the host to be SplashScreenActivity; any other host throws
                // ClassCastException.
                val splash: SplashScreenActivity = activity as SplashScreenActivity
                splash.LoadRightFragment(1)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        otpBinding = FragmentLoginViaOtpBinding.inflate(inflater, container, false)
        // The view model is scoped to the activity, so its LiveData and login input outlive this
        // view; a detached fragment throws here.
        loginViewModel = activity?.let { ViewModelProvider(it).get(LoginViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        otpBinding!!.toolbar.toolbarTitle.setText(R.string.login_via_otp_titile_txt)
        otpBinding!!.toolbar.back.visibility = View.VISIBLE


        // Observers are attached before initview sets text, so a replayed value, such as a
        // selected country, can be overwritten by the initial text.
        handleLiveData()
        initview()

        return otpBinding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears any earlier SMS code so the receiver cannot fill in a stale code.
        AppState.getInstance().smscode = ""
        arguments?.let {
        }
    }

    /**
     * Returns true only after it has set both userIdType and loginUserName; every false return
     * leaves them as they were.
     */
    private fun validate_login_OTP(): Boolean {
        // With both fields blank, both error texts are set at once.
        if (otpBinding!!.LoignViaOtpEmailaddress.text.toString().trim { it <= ' ' } == "" && otpBinding!!.logOtpMobileno.text.toString().trim { it <= ' ' } == "") {
            if (AppState.getInstance().matriIdRestrictedFlag) {
                otpBinding!!.errmatriidTxt.setText("Enter E-Mail ID")
            } else {
                otpBinding!!.errmatriidTxt.setText("Enter Matri ID / E-Mail ID")
            }
            otpBinding!!.errmblnoTxt.setText(resources.getString(R.string.mbl_empty_msg))
            return (false)
        }
        // A non-blank ID or e-mail field takes precedence; the mobile field is checked only when
        // it is blank.
        if (otpBinding!!.LoignViaOtpEmailaddress.text.toString().trim { it <= ' ' }.length > 0) {
            if (Config.getInstance().ValidMatriId(
                    otpBinding!!.LoignViaOtpEmailaddress.text.toString().trim { it <= ' ' }
                )
            ) {
                // A valid Matri ID while offline skips this return, reaches the final return false
                // and shows no message.
                if (Config.getInstance().isNetworkAvailable()) {
                    loginViewModel.userIdType = LoginUserIdType.MATRIID
                    loginViewModel.loginUserName.value =
                        otpBinding!!.LoignViaOtpEmailaddress.text.toString().trim()
                    return true
                }
            } else {
                // Text that is not a valid Matri ID is then tried as an e-mail address.
                if (Config.getInstance().ValidEmailId(otpBinding!!.LoignViaOtpEmailaddress.text.toString().trim { it <= ' ' })) {
                    loginViewModel.userIdType = LoginUserIdType.EMAIL
                    loginViewModel.loginUserName.value =
                        otpBinding!!.LoignViaOtpEmailaddress.text.toString().trim()
                    return true
                } else {
                    if (AppState.getInstance().matriIdRestrictedFlag) {
                        otpBinding!!.errmatriidTxt.setText("Invalid Enter E-Mail ID")
                    } else {
                        otpBinding!!.errmatriidTxt.setText("Invalid Enter Matri ID / E-Mail ID")
                    }
                    // The bad text is cleared after 3000 ms; clearing it fires the text watcher,
                    // which re-enables the other field and disables submit.
                    Handler(Looper.getMainLooper()).postDelayed({
                        otpBinding!!.LoignViaOtpEmailaddress.setText("")
                    }, 3000)
                    return false
                }
            }
        } else if (otpBinding!!.logOtpMobileno.text.toString().trim { it <= ' ' }.length > 0) {
            // A mobile number is accepted without a network check, unlike the Matri ID path.
            if (Config.getInstance().ValidMobileNumber(
                    otpBinding!!.logOtpMobileno.text.toString().trim { it <= ' ' }
                )
            ) {
                loginViewModel.userIdType = LoginUserIdType.PHONE_NUMBER
                loginViewModel.loginUserName.value =
                    otpBinding!!.logOtpMobileno.text.toString().trim()
                return true
            } else {
                otpBinding!!.errmblnoTxt.setText(resources.getString(R.string.mblno_invalid_msg))
                Handler(Looper.getMainLooper()).postDelayed({
                    otpBinding!!.logOtpMobileno.setText("")
                }, 3000)
                return false
            }
        }
        // Reached only by the offline Matri ID case.
        return false
    }

    private fun otppinreceive() {
        // Below Android M nothing is registered, and the user must type the code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("SMSReceiver", "otppinreceive:1131 " + AppState.getInstance().receiver_timedout)
            // Registration waits 1000 ms on the shared handler; sendotp_topage and
            // receiver_timedout are set just before the SMS receiver starts.
            handler.postDelayed(Runnable {
                AppState.getInstance().sendotp_topage = true
                AppState.getInstance().receiver_timedout = false
                Config.getInstance().startSmsReceiver(requireActivity())
                val intentFilter = IntentFilter()
                // Only this action name triggers the fill-in; the receiver copies AppState.smscode
                // rather than reading the intent.
                intentFilter.addAction("EDITMOBILE_SMSRECEIVED")
                // Fills in the OTP picked up by the SMS receiver
                val otp_receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        is_otp_received = true
                        otpBinding?.OtpPinTxt?.setText(AppState.getInstance().smscode)
                    }
                }
                // one listener at a time: a resend replaces the one of the earlier send
                otpReceiver?.let { requireActivity().unregisterReceiver(it) }
                otpReceiver = otp_receiver
                // Android 14 refuses an app broadcast's receiver without one of these flags (API 33)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requireActivity().registerReceiver(otp_receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    requireActivity().registerReceiver(otp_receiver, intentFilter)
                }
            }, 1000)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener, and one still waiting to start, go with the view
        handler.removeCallbacksAndMessages(null)
        otpReceiver?.let { requireActivity().unregisterReceiver(it) }
        // The reference is cleared so a later send does not unregister a receiver that is already
        // gone, which would throw IllegalArgumentException.
        otpReceiver = null
    }

    /**
     * Reads and trims the PIN, checks it, then asks the view model to log in with it.
     */
    fun otpSubmit() {
        Config.getInstance().hideSoftKeyboard(requireActivity())
        otp_sent = otpBinding!!.OtpPinTxt.getText().toString().trim()
        // Accepts only 4 to 6 digits while online. For example, "12345" passes, while "123",
        // "1234567" and "12a4" show the incorrect-code error, which also appears when offline.
        if (!otp_sent.equals("")) {
            // Validate Digits
            if (!TextUtils.isDigitsOnly(otp_sent) || !Config.getInstance()
                    .isNetworkAvailable() || otp_sent.length <= 3 || otp_sent.length >= 7
            ) {
                otpBinding!!.layoutOtpPinTxt.setError(resources.getString(R.string.otp_msg_incorrect))
                return
            } else {
                DeviceInfoHelper.showProgress(
                    requireContext(), resources.getString(R.string.processing),
                    true
                )
                // The progress dialog shown here is closed by the loginViaOtpData or error
                // observer.
                loginViewModel.loginWithOtp(otp_sent, OtpType.LOGIN)
                AnalyticsManager.sendEvent("LoginViaOTP", "LoginvViaOTP \u2013 Enter OTP", "Continue")
            }
        } else {
            otpBinding!!.layoutOtpPinTxt.setError(resources.getString(R.string.otp_msg_empty))
            return
        }
    }

    /**
     * Turns the intermediate steps into a JSON array string of objects holding type, buildParams
     * and url. For example, two steps give "[{...},{...}]".
     */
    @Throws(JsonException::class)
    fun interMediateObj(intermediate: List<LoginWithOTPQuery.Intermediate?>?): String {
        val list = ArrayList<JsonPayload>()
        // A null or empty list returns an empty string, which the caller encodes as the last URL
        // segment.
        if (intermediate != null && intermediate.isNotEmpty()) {
            for (k in intermediate) {
                Log.d("TAG", "secondsss:9 " + k)
                val content = JsonPayload()
                if (k != null) {
                    content.put("type", k.type.toString())
                    content.put("buildParams", k.buildParams)
                    content.put("url", k.url.toString())
                    list.add(content)
                } else {
                    // A single null entry discards every earlier entry and returns an empty
                    // string.
                    return ""
                }
            }

            // Serialised as a JSON array of the intermediate steps
            var string: String? = null
            try {
                val sb = StringBuilder("[")
                val a1StringBuffer = StringBuffer()
                val len = list.size
                for (j in 0 until len) {
                    // A comma goes before every element except the first, so one step gives
                    // "[{...}]" with no separator.
                    if (j > 0) a1StringBuffer.append(",")
                    a1StringBuffer.append(
                        JsonPayload.valueToString(
                            list.get(j)
                        )
                    )
                }
                string = sb.append(a1StringBuffer.toString()).append("]").toString()
            } catch (e: Exception) {
                string = null
            }
            return string!!
        } else {
            return ""
        }
    }
}
