/*
 * Runs a change-password screen: it checks a new password typed twice and asks LoginViewModel to
 * change it, with an OTP path that requests a code, listens for it by SMS broadcast and logs in
 * with it. Button handlers in initView open one shared, non-cancelable progress dialog and call a
 * view-model method. The LiveData observers set up in handleLiveData close that dialog and react
 * to each result. The frompage field picks which of the two checks the action button runs, and it
 * starts on the password check. onCreate fills the view model's login input and user id before the
 * user can act, and onDestroy undoes the SMS listener, any pending delayed registration and this
 * screen's dialog.
 */
package com.seldenor.revamplogin

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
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
import android.view.View
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import utils.DeviceInfoHelper
import app.types.LoginInputData
import app.types.LoginSource
import app.types.LoginUserIdData
import app.types.OtpType
import app.types.ResultStatus
import com.apollographql.apollo3.api.Optional
import storage.PreferenceStore

import com.seldenor.AppState
import com.seldenor.R
import com.seldenor.common.Config
import com.seldenor.common.Constants
import com.seldenor.databinding.ActivityChangepasswordBinding
import com.seldenor.home.BaseActivity

class ChangePasswordActivityNew : BaseActivity() {

    internal lateinit var mBinding: ActivityChangepasswordBinding
    /**
     * Set true once the broadcast receiver from pinreceive has filled the OTP field.
     */
    internal var is_otp_received = false
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Chooses the action button's check: 1 validates the OTP field and 2 validates the two
     * password fields. It starts at 2 to match the password layout shown in onCreate, and a
     * successful OTP login sets it to 2.
     */
    private var frompage = 2
    /**
     * Trimmed OTP of the latest accepted submission; it is reset to empty on each press in OTP
     * mode, so a rejected code is never kept.
     */
    private var pin_sent: String = ""
    /**
     * Trimmed password texts shared by the focus listener and the action button, which both
     * refresh them before use.
     */
    private var new_passwd_txt: String= ""
    private var confirm_passwd_txt: String= ""
    /**
     * The receiver currently registered by pinreceive, kept so that a resend or onDestroy can
     * unregister it; null until the first successful send.
     */
    private var otpReceiver: BroadcastReceiver? = null
    /**
     * Main-thread handler for the delayed receiver registration; onDestroy clears its queue.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Subscribes to the four view-model streams with this activity as lifecycle owner, so results
     * arrive only while it is active and the observers end with it. Each observer first closes the
     * shared progress dialog that the triggering button opened, since the user cannot cancel it.
     */
    private fun handleLiveData() {
        loginViewModel.sendOtpData.observe(this) { result ->
            DeviceInfoHelper.progressDialog?.apply {
                if (isShowing) {
                    cancel()
                    dismiss()
                }
            }
            // Three outcomes: SUCCESS starts SMS listening on API 23 and above and tells the user
            // a PIN was sent, OTP_LIMIT_EXCEEDED shows a fixed message, and any other status is
            // shown as its own text.
            when (result.sendOTP) {
                ResultStatus.SUCCESS -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Config.getInstance().startSmsReceiver(this)
                    }
                    Toast.makeText(this, Constants.fromAppHtml(resources.getString(R.string.messageOTPPIN)), Toast.LENGTH_LONG).show()
                    // Registration of the in-app listener is deferred by pinreceive, about a
                    // second after this call.
                    pinreceive()
                }
                ResultStatus.OTP_LIMIT_EXCEEDED -> {
                    Toast.makeText(this, Constants.fromAppHtml(resources.getString(R.string.error120)), Toast.LENGTH_LONG).show()
                }
                else -> {
                    Toast.makeText(this, Constants.fromAppHtml("${result.sendOTP}"), Toast.LENGTH_LONG).show()
                }
            }
        }
        loginViewModel.loginViaOtpData.observe(this) { result ->
            DeviceInfoHelper.progressDialog?.apply {
                if (isShowing) {
                    cancel()
                    dismiss()
                }
            }
            // A null result or null data leaves everything unchanged; otherwise the tokens are
            // stored and the screen goes to password mode.
            if (result?.data != null) {
                frompage = 2
                AppState.getInstance().setAccessToken(result?.data?.tokens?.accessToken,1)
                AppState.getInstance().setAccessRefreshToken(result?.data?.tokens?.refreshToken,1)
                AppState.getInstance().setAccessTokenExpiresIn(result?.data?.tokens?.expiresIn,1)
                // Seconds since the epoch, truncated: 5_250 ms gives 5, which is stored as the
                // text "5" alongside the expiry.
                var timeinSecond = System.currentTimeMillis()/1000
                AppState.getInstance().setAccessTokenGeneratedOn("$timeinSecond",1)
                // The member token id and the encId both come from the first member in the
                // returned list.
                AppState.getInstance().setMemberTokenID(result?.data?.members?.get(0)?.tokenId)
                AppState.getInstance()
                    .setencId("${result?.data?.members?.get(0)?.encId}")
            }
        }
        loginViewModel.changePasswordData.observe(this) { result ->
            DeviceInfoHelper.progressDialog?.apply {
                if (isShowing) {
                    cancel()
                    dismiss()
                }
            }
            // Fields are cleared only on success, so a failed attempt keeps the typed passwords
            // for another try.
            if (result.status == ResultStatus.SUCCESS) {
                mBinding.newpasswordTxt.setText("")
                mBinding.confirmpasswordTxt.setText("")
                Toast.makeText(this, Constants.fromAppHtml(resources.getString(R.string.fgt_pwd_reset_success)), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "${result.status}", Toast.LENGTH_LONG).show()
            }
        }

        // Catch-all failure path for the view-model requests: it logs the error, closes the dialog
        // so the screen is usable again, and shows the error text.
        loginViewModel.error.observe(this) {
            Log.d("TAG", "errorObj: ${it} ==")
            DeviceInfoHelper.progressDialog?.apply {
                if (isShowing) {
                    cancel()
                    dismiss()
                }
            }
            Toast.makeText(this, "${it}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Wires up the input listeners and the three buttons; because it reads views, it has to run
     * after mBinding is inflated in onCreate.
     */
    private fun initView() {
        mBinding.layoutOtpTxt.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Any typing in the OTP field clears the error left by a previous failed
                    // check.
                    mBinding.otpTxtInputLayout.error = null
                }

                override fun afterTextChanged(s: Editable) {

                }
            })
        // Moving into the confirm field gives early feedback: a non-empty new password under 6
        // characters gets the length error, while an empty one gets none here.
        mBinding.confirmpasswordTxt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                new_passwd_txt = mBinding.newpasswordTxt.getText().toString().trim()
                if (new_passwd_txt != "") {
                    if (new_passwd_txt.length < 6 ) {
                        mBinding.newPasswordInputLay.error = resources.getString(R.string.password_length_msg)
                    }
                }

            }
        }

        mBinding.newpasswordTxt.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // start is where the edit begins, not the text length. Appending a sixth
                    // character to "abcde" has start 5 and clears the error, while pasting
                    // "abcdef" into the empty field has start 0 and leaves the error in place.
                    if (start >= 5) {
                        mBinding.newPasswordInputLay.error = null
                    }
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

        mBinding.confirmpasswordTxt.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Same start-position rule as for the new password, applied here to the
                    // confirm field's error.
                    if (start >= 5) {
                        mBinding.confirmPasswordInputLay.error = null
                    }
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

        // Resend asks for a new reset-password OTP with app type 138, the same value passed as
        // appType in onCreate.
        mBinding.changepassResend.setOnClickListener { v ->

            val msg = resources.getString(R.string.processing)
            DeviceInfoHelper.progressDialog?.apply {
                if (isShowing) {
                    cancel()
                    dismiss()
                }
            }
            // Any dialog still showing is closed before the shared reference is replaced.
            // Otherwise it would stay on screen with nothing left to dismiss it. The dialog is not
            // cancelable, so it stays up until one of the observers, or onDestroy, closes it.
            DeviceInfoHelper.progressDialog = ProgressDialog(this)
            DeviceInfoHelper.progressDialog!!.setMessage(msg)
            DeviceInfoHelper.progressDialog!!.setCancelable(false)
            DeviceInfoHelper.progressDialog!!.show()

            loginViewModel.sendOTP(OtpType.RESET_PASSWORD, 138)
        }

        // Closes the screen without a request; onDestroy then removes the receiver and this
        // screen's dialog.
        mBinding.closeBtn.setOnClickListener { v ->
            finish()
        }

        mBinding.changepassAction.setOnClickListener { v ->
            if (frompage == 1) {
                pin_sent = ""
                val otp = mBinding.layoutOtpTxt.text.toString().trim()

                if (otp != "") {

                    // All three must hold: digits only, network available, and length 4 to 6.
                    // "12345" passes, "123" and "1234567" fail, and a lost connection gives the
                    // same incorrect-OTP message.
                    if (TextUtils.isDigitsOnly(otp) && Config.getInstance().isNetworkAvailable() && otp.length > 3 && otp.length < 7) {
                        mBinding.otpTxtInputLayout.error = null
                        pin_sent = otp
                        val msg = resources.getString(R.string.processing)
                        DeviceInfoHelper.progressDialog?.apply {
                            if (isShowing) {
                                cancel()
                                dismiss()
                            }
                        }
                        DeviceInfoHelper.progressDialog = ProgressDialog(this)
                        DeviceInfoHelper.progressDialog!!.setMessage(msg)
                        DeviceInfoHelper.progressDialog!!.setCancelable(false)
                        DeviceInfoHelper.progressDialog!!.show()
                        loginViewModel.loginWithOtp(pin_sent, OtpType.RESET_PASSWORD)
                    } else {
                        mBinding.otpTxtInputLayout.error = resources.getString(R.string.otp_msg_incorrect)
                    }

                } else {
                    // An empty OTP gets a single-space error, which marks the field without any
                    // message text.
                    mBinding.otpTxtInputLayout.error = " "
                }
            } else if (frompage == 2) {
                // Both values are trimmed, so " abcdef " counts as the 6-character "abcdef" and is
                // sent that way.
                new_passwd_txt = mBinding.newpasswordTxt.text.toString().trim()
                confirm_passwd_txt = mBinding.confirmpasswordTxt.text.toString().trim()

                if (new_passwd_txt != "" && confirm_passwd_txt != "") {
                    // Length is checked before equality, so two short entries that match get the
                    // length error, not a change request.
                    if (new_passwd_txt.length >= 6 && confirm_passwd_txt.length >= 6) {
                        if (new_passwd_txt == confirm_passwd_txt) {
                            mBinding.newPasswordInputLay.error = null
                            mBinding.confirmPasswordInputLay.error = null

                            val msg = resources.getString(R.string.processing)
                            DeviceInfoHelper.progressDialog?.apply {
                                if (isShowing) {
                                    cancel()
                                    dismiss()
                                }
                            }
                            DeviceInfoHelper.progressDialog = ProgressDialog(this)
                            DeviceInfoHelper.progressDialog!!.setMessage(msg)
                            DeviceInfoHelper.progressDialog!!.setCancelable(false)
                            DeviceInfoHelper.progressDialog!!.show()
                            // The trimmed new password goes to the view model, and the answer
                            // comes back through changePasswordData.
                            loginViewModel.changePassword(new_passwd_txt)
                        } else {
                            mBinding.confirmPasswordInputLay.error = resources.getString(R.string.fgt_pwd_did_match)
                        }
                    } else {

                        // Each short field is flagged on its own, so both can show the message at
                        // once.
                        if (new_passwd_txt.length < 6) {
                            mBinding.newPasswordInputLay.error = resources.getString(R.string.password_length_msg)

                        }
                        if (confirm_passwd_txt.length < 6) {
                            mBinding.confirmPasswordInputLay.error = resources.getString(R.string.password_length_msg)
                        }
                    }
                } else {
                    // Reached when either password is empty; the OTP layout's error is set here as
                    // well.
                    mBinding.otpTxtInputLayout.error = (resources.getString(R.string.otp_msg_empty))

                    if (new_passwd_txt == "" || confirm_passwd_txt == "") {
                        // Only one empty field is marked: when both are empty, only the
                        // new-password field gets the blank error.
                        if (new_passwd_txt == "") {
                            mBinding.newPasswordInputLay.error = " "
                        } else if (confirm_passwd_txt == "") {
                            mBinding.confirmPasswordInputLay.error = " "
                        }
                    }
                }
            }
        }
    }

    /**
     * On API 23 and above, waits one second, then tells AppState that an OTP is expected. It
     * restarts the SMS receiver if that had timed out, and registers an in-app listener for the
     * "EDITMOBILE_SMSRECEIVED" action. Below API 23 nothing is registered, so the OTP must be
     * typed by hand.
     */
    private fun pinreceive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handler.postDelayed(
                {
                    AppState.getInstance().sendotp_topage = true
                    if (AppState.getInstance().receiver_timedout) {
                        AppState.getInstance().receiver_timedout = false
                        Config.getInstance().startSmsReceiver(this)
                    }
                    val intentFiter = IntentFilter()
                    intentFiter.addAction("EDITMOBILE_SMSRECEIVED")
                    // Fills in the OTP once the SMS receiver has picked it up
                    val otp_receiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            is_otp_received = true
                            // The code is read from AppState, not from the intent.
                            mBinding.layoutOtpTxt.setText(AppState.getInstance().smscode)
                        }
                    }
                    // one listener at a time: a resend replaces the one of the earlier send
                    otpReceiver?.let { unregisterReceiver(it) }
                    otpReceiver = otp_receiver
                    // Android 14 refuses an app broadcast's receiver without one of these flags (API 33)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(otp_receiver, intentFiter, Context.RECEIVER_NOT_EXPORTED)
                    } else {
                        registerReceiver(otp_receiver, intentFiter)
                    }
                },
                1000
            )
        }
    }

    /**
     * Builds the screen in password mode and clears AppState's stored SMS code. It also seeds the
     * view model's login input and user id, and registers the observers.
     */
    @SuppressLint("StringFormatInvalid")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        mBinding = ActivityChangepasswordBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]

        mBinding.otpLayout.visibility = View.GONE
        mBinding.passwordLayout.visibility = View.VISIBLE
        initView()
        AppState.getInstance().smscode = ""
        // Decrypted stored username; a null result becomes Optional.Absent for matriId below.
        val prefillUsername: String? = Constants.getDecryptText(PreferenceStore().getValue("prefillUsername", "").toString())
        loginViewModel.loginSource = LoginSource.DIRECT

        // Each nullable field maps null to Optional.Absent and any value to Optional.Present;
        // appVersion is the constant 10.1, and appType 138 matches the resend request.
        loginViewModel.loginInput.value = LoginInputData(
            appType = 138,
            appVersion = Optional.Present("10.1".toDouble()),
            versionCode = Config.getInstance().versionCode().let { if (it == null) Optional.Absent else Optional.Present(it) },
            deeplinkData = loginViewModel.deeplinkData.let { if (it == null) Optional.Absent else Optional.Present(it) },
            loginSource = loginViewModel.loginSource.let { if (it == null) Optional.Absent else Optional.Present(it) },
            fcmRegistrationId = Optional.Present(PreferenceStore().getValue("fcmregistration_id", "").toString()),
            deviceInfo = Optional.Present(DeviceInfoHelper.getDeviceInfo(this)),
            networkInfo = Optional.Present(DeviceInfoHelper.getNetworkInfo(this))
        )

        handleLiveData()
        loginViewModel.userId.value = LoginUserIdData(
            loginViewModel.userIdType,
            matriId = prefillUsername.let { if (it == null) Optional.Absent else Optional.Present(it) }
        )
    }

    override fun onDestroy() {
        // The OTP listener, one still waiting to start, and this screen's progress dialog go with it
        handler.removeCallbacksAndMessages(null)
        otpReceiver?.let { unregisterReceiver(it) }
        // The dialog reference is shared across screens, and its context wraps the activity that
        // created it. Comparing that base context with this one closes only a dialog opened here.
        if ((DeviceInfoHelper.progressDialog?.context as? ContextWrapper)?.baseContext == this) DeviceInfoHelper.hideProgress()
        super.onDestroy()
    }

}
