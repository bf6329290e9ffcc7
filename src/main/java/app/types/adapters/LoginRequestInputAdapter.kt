/*
 * Serializes a LoginRequestInput as the fields of a JSON object for the request variable of both
 * login queries; reading one is refused.
 */
package app.types.adapters

import app.types.LoginRequestInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

/**
 * Writes the LoginRequest input. userId and channel are always written; absent optionals are left
 * out.
 */
object LoginRequestInputAdapter : Adapter<LoginRequestInput> {
  /**
   * Always throws, since LoginRequest only travels to the server.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LoginRequestInput = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginRequestInput,
  ): Unit {
    // userId is nested as its own object through obj(), and channel is required, so both come
    // before the optional fields.
    writer.name("userId")
    LoginUserIdDataAdapter.obj().toJson(writer, customScalarAdapters, value.userId)
    writer.name("channel")
    LoginChannelAdapter.toJson(writer, customScalarAdapters, value.channel)
    // With password = Present("x") and otp and otpType Absent, the object gets a password key but
    // no otp or otpType keys.
    if(value.password is Optional.Present) {
      writer.name("password")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.password)
    }
    if(value.otp is Optional.Present) {
      writer.name("otp")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.otp)
    }
    if(value.otpType is Optional.Present) {
      writer.name("otpType")
      // OtpTypeAdapter needs nullable() to write a Present(null) as JSON null.
      OtpTypeAdapter.nullable().present().toJson(writer, customScalarAdapters, value.otpType)
    }
  }
}
