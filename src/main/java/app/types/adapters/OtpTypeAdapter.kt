/*
 * Maps the OtpType enum to and from its raw string in JSON.
 */
package app.types.adapters

import app.types.OtpType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes OtpType as its raw value.
 */
object OtpTypeAdapter : Adapter<OtpType> {
  /**
   * Expects a string token; a JSON null fails at the !! with NullPointerException before
   * safeValueOf is reached.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtpType =
      OtpType.safeValueOf(reader.nextString()!!)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OtpType,
  ): Unit {
    writer.value(value.rawValue)
  }
}
