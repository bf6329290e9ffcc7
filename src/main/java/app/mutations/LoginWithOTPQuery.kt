/*
 * Builds the LoginWithOTP query that Apollo sends to log in with an OTP. serializeVariables always
 * writes the two required inputs and writes the two Optional ones only when present. document()
 * asks for the members and tokens under aliases, and adapter() reads the reply into Data, whose
 * nested classes carry those alias names. An Optional.Present(null) still sends an explicit null,
 * while Optional.Absent sends nothing, so the server can tell the two apart.
 */
package app.mutations

import app.adapters.LoginWithOTPDataAdapter
import app.types.BuildType
import app.types.LoginInputData
import app.types.LoginOtpInput
import app.types.LoginRequestInput
import app.types.adapters.LoginInputDataAdapter
import app.types.adapters.LoginOtpInputAdapter
import app.types.adapters.LoginRequestInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

/**
 * Logs in with an OTP. The result is aliased as data; the member profile is the server's
 * userDetail under the aliases the login screen reads.
 */
data class LoginWithOTPQuery(
  val otpInput: LoginOtpInput,
  val input: LoginInputData,
  val loginInput: Optional<LoginInputData?>,
  val request: Optional<LoginRequestInput?>,
) : Query<LoginWithOTPQuery.Data> {
  /**
   * Each writer.name must come right before its value; otpInput and input are non-null both here
   * and in the document (LoginOtp!, LoginInput!), so they are written unconditionally.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters):
      Unit {
    writer.name("otpInput")
    // obj() opens and closes the JSON object around the fields that LoginOtpInputAdapter writes.
    LoginOtpInputAdapter.obj().toJson(writer, customScalarAdapters, otpInput)
    writer.name("input")
    LoginInputDataAdapter.obj().toJson(writer, customScalarAdapters, input)
    // the optional variables are only written when present
    if(loginInput is Optional.Present) {
      writer.name("loginInput")
      // nullable() lets a Present(null) be written as JSON null, and present() unwraps the
      // Optional before the value reaches the object adapter.
      LoginInputDataAdapter.obj().nullable().present().toJson(writer, customScalarAdapters,
          loginInput)
    }
    if(request is Optional.Present) {
      writer.name("request")
      LoginRequestInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters,
          request)
    }
  }

  override fun adapter(): Adapter<Data> = LoginWithOTPDataAdapter.obj()

  override fun name(): String = "LoginWithOTP"

  override fun id(): String = "1fe1d116b596f6b39803ecff720614ef1cd950a9c8385b88859fdc66a6398734"

  /**
   * The aliases here set the names in the reply: data for loginWithOTP, profile for userDetail,
   * gender and profileCreatedFor for the value fields, intermediates and payment; renaming one
   * means renaming the matching property in the data classes below.
   */
  override fun document(): String =
      "query LoginWithOTP(${'$'}otpInput: LoginOtp!, ${'$'}input: LoginInput!, ${'$'}loginInput: LoginInput, ${'$'}request: LoginRequest) { data: loginWithOTP(otpInput: ${'$'}otpInput, input: ${'$'}input, loginInput: ${'$'}loginInput, request: ${'$'}request) { members { matriId name encId tokenId profile: userDetail { catalogVersion country: ipCountry gender { gender: value } isPaid chatUrl daysOfRegistration inAppUpdate photoDomain intermediates: intermediate { type url buildParams } payment: helpline { payment paid prime whatsApp } profileInfo: profileCreatedFor { profileCreatedFor: value } webBaseUrl: baseUrl isDirect: isPhoneVerified } } tokens { accessToken refreshToken expiresIn } } }"

  override fun rootField(): CompiledField = CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build()).build()

  /**
   * data is nullable, so callers must check it before reading members or tokens.
   */
  data class Data(
    val data: Data1?,
  ) : Query.Data

  /**
   * Every profile of the identity, with one set of tokens that covers all of them.
   */
  data class Data1(
    val members: List<Member?>,
    val tokens: Tokens?,
  )

  /**
   * matriId is the only non-null field of a member; name, encId and tokenId may each be null.
   */
  data class Member(
    val matriId: String,
    val name: String?,
    val encId: String?,
    val tokenId: String?,
    val profile: Profile?,
  )

  /**
   * country is ipCountry, webBaseUrl is baseUrl and isDirect is isPhoneVerified on the server.
   */
  data class Profile(
    val catalogVersion: String?,
    val country: String?,
    val gender: Gender?,
    val isPaid: Boolean?,
    val chatUrl: String?,
    val daysOfRegistration: Int?,
    val inAppUpdate: Boolean?,
    val photoDomain: String?,
    val intermediates: List<Intermediate?>?,
    val payment: Payment?,
    val profileInfo: ProfileInfo?,
    val webBaseUrl: String?,
    val isDirect: Boolean?,
  )

  data class Gender(
    val gender: String?,
  )

  data class Intermediate(
    val type: BuildType?,
    val url: String?,
    val buildParams: String?,
  )

  data class Payment(
    val payment: Any?,
    val paid: Any?,
    val prime: Any?,
    val whatsApp: Any?,
  )

  data class ProfileInfo(
    val profileCreatedFor: String?,
  )

  /**
   * All three token fields are nullable, so a reply can carry some of them and not others.
   */
  data class Tokens(
    val accessToken: String?,
    val refreshToken: String?,
    val expiresIn: Int?,
  )
}
