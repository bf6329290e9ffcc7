/*
 * Runs the login screens' network work. REST calls go through a Retrofit interface and GraphQL
 * operations through GraphqlApiConnect, and each is tagged with an integer request code. Replies
 * come back to this same object as the listener. The callbacks close the shared progress dialog,
 * switch on that code and post parsed data or error codes into MutableLiveData fields that the UI
 * observes. The GraphQL builders read userId and loginInput with !!, so those LiveData values must
 * be set before loginSubmit, loginWithOtp, sendOTP or getUserInfo run.
 */
package com.seldenor.revamplogin

import RetrofitBase.ApiCallManager
import RetrofitBase.BmApiInterface
import android.util.Log
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.mutations.ChangePasswordMutation
import app.mutations.GetUserInfoQuery
import app.mutations.LoginWithOTPQuery
import app.mutations.LoginWithPasswordQuery
import app.mutations.RefreshAccessTokenMutation
import app.mutations.SendOTPQuery
import callback.ApiResponseListener
import com.seldenor.AppState
import com.seldenor.common.Config
import com.seldenor.common.Constants
import com.seldenor.common.ParamJoiner
import com.seldenor.qltest.ApiRequestListener
import com.seldenor.qltest.GraphqlApiConnect
import app.types.Country
import app.types.LoginChannel
import app.types.LoginInputData
import app.types.LoginOtpInput
import app.types.LoginRequestInput
import app.types.LoginSource
import app.types.LoginUserIdData
import app.types.LoginUserIdType
import app.types.OtpType
import app.types.PasswordInput
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Error
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Optional
import params.ApiParamsBuilder
import params.PushParamsBuilder
import parser.DynamicDataResponse
import parser.MatriIdRestrictionResponse
import parser.RegistrationCompleteResponse
import retrofit2.Call
import retrofit2.Response
import utils.ApiServiceProvider
import utils.DeviceInfoHelper

/**
 * Serves as both the GraphQL listener (ApiRequestListener) and the Retrofit listener
 * (ApiResponseListener), so each request code below must match one branch in the matching
 * onReceiveResult or onReceiveError.
 */
class LoginViewModel: ViewModel(), ApiRequestListener,
    ApiResponseListener {
    /**
     * Set only by the GraphQL error callback, which stores the request code of the last failed
     * operation so observers of error can tell which call it came from.
     */
    var apiReqType = 0
    var loginUserName = MutableLiveData<String>()
    var MatriIdRestriction = MutableLiveData<Boolean>()
    var userId = MutableLiveData<LoginUserIdData>()
    /**
     * Receives Retrofit request codes from the string-based onReceiveError, and only for the codes
     * listed there.
     */
    var errorType = MutableLiveData<Int>()
    /**
     * Holds the "code" entry of a GraphQL error's extensions as text, or "0" when the error has no
     * extensions.
     */
    var error = MutableLiveData<String>()
    /**
     * Required by loginSubmit, loginWithOtp and getUserInfo; an unset value makes those calls
     * throw at the !! before anything is enqueued.
     */
    val loginInput = MutableLiveData<LoginInputData>()
    private val mListener: ApiRequestListener = this

    private var mRetrofitApiCall: BmApiInterface? = null
    /**
     * Every Retrofit call enqueued by this class is also appended here; the list is created in
     * init, which is why the field needs no initializer.
     */
    private val mCallList: MutableList<Call<*>>

    var dynamicDataList = MutableLiveData<DynamicDataResponse>()

    var MatriIdRestrictDataList = MutableLiveData<MatriIdRestrictionResponse>()

    var ATRTData = MutableLiveData<ATRTParser>()

    var RegitrationCompleteData = MutableLiveData<RegistrationCompleteResponse>()

    var loginDataList = MutableLiveData<LoginWithPasswordQuery.Data?>()

    var refreshTokenData = MutableLiveData<RefreshAccessTokenMutation.Data>()

    var getUserInfoData = MutableLiveData<GetUserInfoQuery.Data>()

    var sendOtpData = MutableLiveData<SendOTPQuery.Data>()

    var loginViaOtpData = MutableLiveData<LoginWithOTPQuery.Data?>()

    var changePasswordData = MutableLiveData<ChangePasswordMutation.Data>()

    var countrySelectedVal = MutableLiveData<String>()

    /**
     * Starts as "INDIA", matching the default of the country field below.
     */
    var countrySelectedkey = MutableLiveData<String>("INDIA")

    var isTokenActive = MutableLiveData<Boolean>()

    var loginSource = LoginSource.DIRECT

    var deeplinkData = ""

    var catalogVersion = ""

    var userIdType: LoginUserIdType = LoginUserIdType.MATRIID

    var country: Country = Country.INDIA


    var apolloClient = GraphqlApiConnect.apolloClient()
    var TAG = "loginLogs"

    /**
     * Runs once per ViewModel instance, so every Retrofit method below shares one BmApiInterface
     * built by ApiServiceProvider.
     */
    init {
        mCallList = ArrayList()
        mRetrofitApiCall = ApiServiceProvider.create(BmApiInterface::class.java)
    }

    /**
     * Enqueued with code 918; a successful reply is parsed as MatriIdRestrictionResponse and
     * posted to MatriIdRestrictDataList.
     */
    fun MatriIdRestrictionFlagApiCall() {
        val matriIdFlag = mRetrofitApiCall!!.getMatriIdFlag(
            Constants.constructApiUrlMap(
                ApiParamsBuilder().buildParams("Matriidflag")
            )
        )
        mCallList.add(matriIdFlag)
        ApiCallManager.getInstance().enqueueCall(matriIdFlag, this, 918)
    }

    fun assetVersionApiCall() {
        // The first request argument is whatever ParamJoiner.appendPrefix writes for '~', followed
        // by Constants.APPVERSIONCODE.
        val builder = StringBuilder()
        ParamJoiner.appendPrefix(builder, '~')
        val arrayVersionAPI = mRetrofitApiCall!!.getArrayVersionAPI(
            builder.append(Constants.APPVERSIONCODE).toString(),
            Constants.constructApiUrlMap(ApiParamsBuilder().buildParams("AssetVersion"))
        )
        mCallList.add(arrayVersionAPI)
        // Code 1125 has no branch in the Retrofit onReceiveResult, so a success posts nothing;
        // only a failure is reported, through errorType.
        ApiCallManager.getInstance().enqueueCall(arrayVersionAPI, this, 1125)
    }

    fun changePassword(password:String){
        val changePass = ChangePasswordMutation(password)
        // Code 6 routes the GraphQL reply to changePasswordData.
        GraphqlApiConnect.addToEnqueuePOST(changePass, this, 6)
    }
    /**
     * Builds the same prefixed version argument as assetVersionApiCall but with "NewAssetVersion"
     * params, under code 1126, whose reply fills dynamicDataList.
     */
    fun dynamicPopulateApiCall() {
        Log.d(TAG, "dynamicPopulateApiCall: callled")
        val builder = StringBuilder()
        ParamJoiner.appendPrefix(builder, '~')
        val dynamicPopulateAPI = mRetrofitApiCall!!.getDynamicPopulateAPI(
            builder.append(Constants.APPVERSIONCODE).toString(),
            Constants.constructApiUrlMap(ApiParamsBuilder().buildParams("NewAssetVersion"))
        )
        mCallList.add(dynamicPopulateAPI)
        ApiCallManager.getInstance().enqueueCall(dynamicPopulateAPI, this, 1126)
    }

    /**
     * Sends a flat form-style map. MID is the given username, while ENCID is derived from
     * AppState's memberMatriID, and the password goes through bmUrlDecode before it is sent. The
     * reply under code 1421 is parsed as ATRTParser into ATRTData.
     */
    fun getATRTApiCall(username: String, password: String) {
        Log.d(TAG, "getATRTApiCall: " + username)
        val atrtFields: ArrayMap<String, String> = ArrayMap()
        atrtFields["APPTYPE"] = "138"
        atrtFields["APPVERSION"] = "10.1"
        atrtFields["APPVERSIONCODE"] = Constants.APPVERSIONCODE
        atrtFields["MID"] = username
        atrtFields["ENCID"] = ApiParamsBuilder.encodeId(AppState.getInstance().memberMatriID)
        atrtFields["TOKENID"] = AppState.getInstance().memberTokenID
        atrtFields["PASSWORD"] = Config.getInstance().bmUrlDecode(password)

        val atrtAPI: Call<ATRTParser> = mRetrofitApiCall!!.getATRT(atrtFields)
        mCallList.add(atrtAPI)
        ApiCallManager.getInstance().enqueueCall(atrtAPI, this, 1421)
    }


    fun getcountrySelectedVal(): MutableLiveData<String> {
        return countrySelectedVal
    }

    /**
     * The query uses the encId argument; the log line prints AppState's stored encId instead, so
     * the two can differ. Code 3 routes the reply to getUserInfoData.
     */
    fun getUserInfo(encId: String) {
        Log.d(
            TAG,
            "getUserInfo:   ==////==   " + AppState.getInstance().getencId()
        );
        val getUserInfoData = GetUserInfoQuery(encId, loginInput.value!!)
        GraphqlApiConnect.addToEnqueueGET(getUserInfoData, this, 3)
    }

    /**
     * The user id and password are sent twice, once in PasswordInput and once inside
     * LoginRequestInput, both with the MOBILE channel. Code 1 routes the reply to loginDataList.
     */
    fun loginSubmit(password: String) {
        Log.d(TAG, "loginSubmit:" + loginInput.value!! + "  == " + userId.value!!)
        Log.d(TAG, "loginSubmit:2")
        val loginRequest = LoginWithPasswordQuery(
            Optional.Present(
                PasswordInput(
                    userId.value!!,
                    password,
                    LoginChannel.MOBILE
                )
            ), loginInput.value!!, Optional.Present(
                LoginRequestInput(
                    userId.value!!,
                    LoginChannel.MOBILE,
                    Optional.Present(password),
                )
            )
        )
        GraphqlApiConnect.addToEnqueuePOST(loginRequest, this, 1)
    }

    /**
     * The OTP and its type go into both LoginOtpInput and LoginRequestInput, and loginInput is
     * passed as a required and as an optional argument. Code 5 routes the reply to
     * loginViaOtpData.
     */
    fun loginWithOtp(otp:String,otpType: OtpType){
        val otpInputData = LoginOtpInput(userId.value!!,otp,otpType,LoginChannel.MOBILE)
        val requestData = LoginRequestInput(userId.value!!,LoginChannel.MOBILE,otp = Optional.Present(otp), otpType = Optional.Present(otpType))
        val loginViaOtpData = LoginWithOTPQuery(otpInputData,loginInput.value!!,Optional.Present(loginInput.value!!),Optional.Present(requestData))
        GraphqlApiConnect.addToEnqueueGET(loginViaOtpData, this, 5)
    }

    /**
     * Handles GraphQL errors. If extensions exist but hold no "code" key, details["code"] is null
     * and toString() posts the text "null" rather than "0".
     */
    override fun onReceiveError(apiReqType: Int, apiError: Error) {
        Log.d(TAG, "onReceiveResult:2 " + apiReqType + " = " + apiError)
        this.apiReqType = apiReqType
        val details = apiError.extensions
        if (details != null) {
            error.postValue(details["code"].toString())
        } else {
            error.postValue("0")
        }
    }

    /**
     * Dispatches GraphQL successes by the code given at enqueue time: 1 password login, 2 token
     * refresh, 3 user info, 4 send OTP, 5 OTP login, 6 change password. Any other code is ignored.
     */
    override fun <D : Operation.Data> onReceiveResult(apiReqType: Int, result: ApolloResponse<D>) {
        Log.d(TAG, "onReceiveResult:  " + result);
        // The progress dialog is shared through DeviceInfoHelper, so whichever reply arrives first
        // closes it.
        if (DeviceInfoHelper.progressDialog != null && DeviceInfoHelper.progressDialog!!
                .isShowing()
        ) {
            DeviceInfoHelper.progressDialog!!.cancel()
            DeviceInfoHelper.progressDialog!!.dismiss()
        }
        // request codes passed to addToEnqueueGET / addToEnqueuePOST
        when (apiReqType) {
            1 -> {
                loginDataList.postValue(result.data as LoginWithPasswordQuery.Data)
                // postValue hands the value to the main thread later, so the value logged here can
                // still be the previous one.
                Log.d(TAG, "onReceiveResult: " + loginDataList.value)
            }

            5 -> {
                loginViaOtpData.postValue(result.data as LoginWithOTPQuery.Data)
                Log.d(TAG, "onReceiveResult: " + loginViaOtpData.value)
            }

            4 -> {
                sendOtpData.postValue(result.data as SendOTPQuery.Data)
                Log.d(TAG, "onReceiveResult: " + sendOtpData.value)
            }

            3 -> {
                getUserInfoData.postValue(result.data as GetUserInfoQuery.Data)
                Log.d(TAG, "onReceiveResult: " + getUserInfoData.value)
            }

            2 -> {
                refreshTokenData.postValue(result.data as RefreshAccessTokenMutation.Data)
                Log.d(TAG, "onReceiveResult: " + refreshTokenData.value)
            }

            6 -> {
                changePasswordData.postValue(result.data as ChangePasswordMutation.Data)
                Log.d(TAG, "onReceiveResult: " + changePasswordData.value)
            }

            else -> {}
        }
    }

    /**
     * The registration-complete push params are built from uniqueId and motherTongue in that
     * order. Code 1260 routes the parsed reply to RegitrationCompleteData, and a failure under
     * that code reaches errorType.
     */
    fun partialRegistration(uniqueId: String, motherTongue: String) {
        val builder = StringBuilder()
        ParamJoiner.appendPrefix(builder, '~')
        val registrationCompletePushAPI = mRetrofitApiCall!!.getRegistrationCompletePushAPI(
            builder.append(Constants.APPVERSIONCODE).toString(),
            PushParamsBuilder().buildParams("REGISTRATION_COMPLETE_PUSH_NOTI", arrayOf(uniqueId, motherTongue))
        )
        mCallList.add(registrationCompletePushAPI)
        ApiCallManager.getInstance().enqueueCall(registrationCompletePushAPI, this, 1260)
    }

    /**
     * The token is wrapped in Optional.Present, and the matri id comes from AppState rather than
     * from a parameter. Code 2 routes the reply to refreshTokenData.
     */
    fun refreshAccessToken(token: String) {
        Log.d(TAG, "resfreshAccessToken: ")
        val refreshAccessTokenMutation =
            RefreshAccessTokenMutation(Optional.Present(token), AppState.getInstance().memberMatriID.toString())
        GraphqlApiConnect.addToEnqueuePOST(refreshAccessTokenMutation, this, 2)
    }

    /**
     * Needs userId to be set. Code 4 routes the reply to sendOtpData.
     */
    fun sendOTP(otpType: OtpType, screenType: Int) {
        val sendOtpData = SendOTPQuery(userId.value!!, otpType, screenType)
        GraphqlApiConnect.addToEnqueueGET(sendOtpData, this, 4)
    }


    /**
     * Handles Retrofit failures. Only the listed codes are forwarded to errorType, so a failure of
     * the 918 restriction call, for example, is only logged.
     */
    override fun onReceiveError(apiReqType: Int, message: String?) {
        Log.d("LoginTrack", "onReceiveResult: " + "onReceiveError $apiReqType $message");
        if (DeviceInfoHelper.progressDialog != null && DeviceInfoHelper.progressDialog!!
                .isShowing()
        ) {
            DeviceInfoHelper.progressDialog!!.cancel()
            DeviceInfoHelper.progressDialog!!.dismiss()
        }
        if (apiReqType == 1118 || apiReqType == 1260 || apiReqType == 1356 || apiReqType == 1421 || apiReqType == 1125 || apiReqType == 1126) {
            errorType.postValue(apiReqType)
        }
    }


    /**
     * Handles Retrofit successes. Each branch parses the body with getParsedResponse into the
     * class tied to its code, and 1125 or any other unlisted code falls through without posting.
     */
    override fun onReceiveResult(apiReqType: Int, response: Response<*>?, extra: String?) {
        Log.d(TAG, "onReceiveResult: 123 $apiReqType ${response?.code()}");
        if (DeviceInfoHelper.progressDialog != null && DeviceInfoHelper.progressDialog!!
                .isShowing()
        ) {
            DeviceInfoHelper.progressDialog!!.cancel()
            DeviceInfoHelper.progressDialog!!.dismiss()
        }
        when (apiReqType) {
            1126 -> {
                dynamicDataList.postValue(ApiCallManager.getInstance().getParsedResponse(response, DynamicDataResponse::class.java))
            }

            1260 -> {
                RegitrationCompleteData.postValue(
                    ApiCallManager.getInstance().getParsedResponse(
                        response,
                        RegistrationCompleteResponse::class.java
                    )
                )
            }

            918 -> {
                MatriIdRestrictDataList.postValue(
                    ApiCallManager.getInstance().getParsedResponse(
                        response,
                        MatriIdRestrictionResponse::class.java
                    )
                )
            }

            1421 -> {
                Log.d(TAG, "onReceiveResult: 123")
                ATRTData.postValue(ApiCallManager.getInstance().getParsedResponse(response, ATRTParser::class.java))
                Log.d(TAG, "onReceiveResult: 123" + ATRTData.value)
            }
        }
    }


}
