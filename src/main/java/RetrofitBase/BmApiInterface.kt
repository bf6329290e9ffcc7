/*
 * Declares the Retrofit calls the app makes against the REST backend. Each method only builds a
 * Call, which a caller runs (for example through ApiCallManager.enqueueCall), and the response
 * body is read into the declared parser type. Every entry in the fields map goes into the form
 * body.
 */
package RetrofitBase

import com.seldenor.revamplogin.ATRTParser
import parser.DynamicDataResponse
import parser.MatriIdRestrictionResponse
import parser.RegistrationCompleteResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/** REST endpoints, relative to Constants.apiBaseUrl; every call is a form-encoded POST. */
interface BmApiInterface {

    @FormUrlEncoded
    @POST("matriidflag")
    fun getMatriIdFlag(@FieldMap fields: Map<String, String>): Call<MatriIdRestrictionResponse>

    /**
     * Retrofit substitutes ver into the {ver} segment and URL-encodes it, so a ver of "3" posts to
     * assetversion/3.
     */
    @FormUrlEncoded
    @POST("assetversion/{ver}")
    fun getArrayVersionAPI(
        @Path("ver") ver: String,
        @FieldMap fields: Map<String, String>
    ): Call<DynamicDataResponse>

    @FormUrlEncoded
    @POST("dynamicpopulate/{ver}")
    fun getDynamicPopulateAPI(
        @Path("ver") ver: String,
        @FieldMap fields: Map<String, String>
    ): Call<DynamicDataResponse>

    @FormUrlEncoded
    @POST("atrt")
    fun getATRT(@FieldMap fields: Map<String, String>): Call<ATRTParser>

    @FormUrlEncoded
    @POST("registrationcompletepush/{ver}")
    fun getRegistrationCompletePushAPI(
        @Path("ver") ver: String,
        @FieldMap fields: Map<String, String>
    ): Call<RegistrationCompleteResponse>
}
