package RetrofitBase

import callback.ApiResponseListener
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Runs Retrofit calls and reports their outcome to an ApiResponseListener under the caller's code. */
class ApiCallManager private constructor() {

    private val gson = Gson()
    private val jsonMapper = JsonMapper(gson)

    /** A 2xx response with a body goes to onReceiveResult; an HTTP error or a failure to onReceiveError. */
    fun <T> enqueueCall(call: Call<T>, listener: ApiResponseListener, code: Int) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful && response.body() != null) {
                    listener.onReceiveResult(code, response, null)
                } else {
                    listener.onReceiveError(code, "HTTP ${response.code()} ${response.message()}".trim())
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                listener.onReceiveError(code, t.message ?: t.toString())
            }
        })
    }

    /** The response body, which Retrofit's Gson converter has already read as [type]. */
    fun <T> getParsedResponse(response: Response<*>?, type: Class<T>): T? = type.cast(response?.body())

    fun getJsonMapper(): JsonMapper = jsonMapper

    class JsonMapper(private val gson: Gson) {
        fun getJsonFromModel(model: Any?): String = gson.toJson(model)
    }

    companion object {
        private val sharedInstance = ApiCallManager()

        @JvmStatic
        fun getInstance(): ApiCallManager = sharedInstance
    }
}
