/*
 * Serializes a LoginOtpInput as the fields of a JSON object for the otpInput variable; reading one
 * is refused.
 */
package app.types.adapters

import app.types.LoginOtpInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Writes the LoginOtp input. Every field is required, so each one is always written.
 */
object LoginOtpInputAdapter : Adapter<LoginOtpInput> {
  /**
   * Always throws, since this input type is never read from a response.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LoginOtpInput = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginOtpInput,
  ): Unit {
    writer.name("userId")
    // The nested userId is wrapped in obj() so it gets its own braces inside this object.
    LoginUserIdDataAdapter.obj().toJson(writer, customScalarAdapters, value.userId)
    writer.name("otp")
    StringAdapter.toJson(writer, customScalarAdapters, value.otp)
    writer.name("otpType")
    // otpType and channel go through their enum adapters and are written as raw strings.
    OtpTypeAdapter.toJson(writer, customScalarAdapters, value.otpType)
    writer.name("channel")
    LoginChannelAdapter.toJson(writer, customScalarAdapters, value.channel)
  }
}
