/*
 * Builds the LoginWithPassword query. serializeVariables always writes the required input and
 * writes the password and request variables only when present. document() asks for the tokens and
 * each member's ids, and adapter() reads the reply into Data.
 */
package app.mutations

import app.adapters.LoginWithPasswordDataAdapter
import app.types.LoginInputData
import app.types.LoginRequestInput
import app.types.PasswordInput
import app.types.adapters.LoginInputDataAdapter
import app.types.adapters.LoginRequestInputAdapter
import app.types.adapters.PasswordInputAdapter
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
 * Logs in with a password. tokenInfo and userInfo are the server's tokens and members.
 */
data class LoginWithPasswordQuery(
  val password: Optional<PasswordInput?>,
  val input: LoginInputData,
  val request: Optional<LoginRequestInput?>,
) : Query<LoginWithPasswordQuery.Data> {
  /**
   * password is declared PasswordInput without ! in the document, so leaving it Absent is allowed;
   * a Present(null) sends an explicit JSON null instead.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters):
      Unit {
    // the optional variables are only written when present
    if(password is Optional.Present) {
      writer.name("password")
      PasswordInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters,
          password)
    }
    // input is LoginInput! in the document, so it is written in every call, between the two
    // optional variables.
    writer.name("input")
    LoginInputDataAdapter.obj().toJson(writer, customScalarAdapters, input)
    if(request is Optional.Present) {
      writer.name("request")
      LoginRequestInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters,
          request)
    }
  }

  override fun adapter(): Adapter<Data> = LoginWithPasswordDataAdapter.obj()

  override fun name(): String = "LoginWithPassword"

  override fun id(): String = "18253fd8e68d8ed37f2be20db4b1a611b76a69228919ea153aaff0ba706f2085"

  /**
   * Unlike LoginWithOTP, this query asks for no userDetail, so each UserInfo holds only ids and a
   * name.
   */
  override fun document(): String =
      "query LoginWithPassword(${'$'}password: PasswordInput, ${'$'}input: LoginInput!, ${'$'}request: LoginRequest) { loginWithPassword(password: ${'$'}password, input: ${'$'}input, request: ${'$'}request) { tokenInfo: tokens { accessToken refreshToken expiresIn } userInfo: members { matriId name encId tokenId } } }"

  override fun rootField(): CompiledField = CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build()).build()

  data class Data(
    val loginWithPassword: LoginWithPassword?,
  ) : Query.Data

  /**
   * Both fields are nullable and the userInfo list may hold null entries, so each member needs a
   * null check.
   */
  data class LoginWithPassword(
    val tokenInfo: TokenInfo?,
    val userInfo: List<UserInfo?>?,
  )

  data class TokenInfo(
    val accessToken: String?,
    val refreshToken: String?,
    val expiresIn: Int?,
  )

  /**
   * matriId is the one non-null member field.
   */
  data class UserInfo(
    val matriId: String,
    val name: String?,
    val encId: String?,
    val tokenId: String?,
  )
}
