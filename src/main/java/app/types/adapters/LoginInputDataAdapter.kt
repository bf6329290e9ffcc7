/*
 * Serializes LoginInputData as the field list of a JSON object; the braces come from obj() at the
 * call sites, and reading the type back is refused.
 */
package app.types.adapters

import app.types.LoginInputData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableDoubleAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present

/**
 * Writes the LoginInput input. appType is always written; absent optionals are left out.
 */
object LoginInputDataAdapter : Adapter<LoginInputData> {
  /**
   * Always throws: LoginInput is only ever sent as a variable, never read from a reply.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LoginInputData = throw IllegalStateException("Input type used in output position")

  /**
   * Fields are written in declaration order, each name immediately followed by its value.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginInputData,
  ): Unit {
    // appType is a plain Int, so it is written in every call.
    writer.name("appType")
    IntAdapter.toJson(writer, customScalarAdapters, value.appType)
    // An Optional.Absent field is skipped entirely, while Present(null) writes JSON null; for
    // example, versionCode = Present(42) gives "versionCode": 42.
    if(value.versionCode is Optional.Present) {
      writer.name("versionCode")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.versionCode)
    }
    if(value.appVersion is Optional.Present) {
      writer.name("appVersion")
      NullableDoubleAdapter.present().toJson(writer, customScalarAdapters, value.appVersion)
    }
    if(value.deeplinkData is Optional.Present) {
      writer.name("deeplinkData")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.deeplinkData)
    }
    if(value.loginSource is Optional.Present) {
      writer.name("loginSource")
      // loginSource needs nullable() added because LoginSourceAdapter itself does not accept null;
      // the Nullable scalar adapters used for the other fields already do.
      LoginSourceAdapter.nullable().present().toJson(writer, customScalarAdapters, value.loginSource)
    }
    if(value.fcmRegistrationId is Optional.Present) {
      writer.name("fcmRegistrationId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.fcmRegistrationId)
    }
    if(value.deviceInfo is Optional.Present) {
      writer.name("deviceInfo")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.deviceInfo)
    }
    if(value.networkInfo is Optional.Present) {
      writer.name("networkInfo")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.networkInfo)
    }
    // failureCount is sent as a string, not a number.
    if(value.failureCount is Optional.Present) {
      writer.name("failureCount")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.failureCount)
    }
    if(value.ipCountry is Optional.Present) {
      writer.name("ipCountry")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.ipCountry)
    }
  }
}
