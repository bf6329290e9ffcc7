package callback

import retrofit2.Response

/** Outcome of a REST call; the first argument is the code the caller gave to ApiCallManager.enqueueCall. */
interface ApiResponseListener {
    fun onReceiveResult(apiReqType: Int, response: Response<*>?, extra: String?)

    fun onReceiveError(apiReqType: Int, message: String?)
}
