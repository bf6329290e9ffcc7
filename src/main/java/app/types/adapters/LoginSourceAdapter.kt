/*
 * Converts LoginSource to and from its raw JSON string; LoginInputDataAdapter wraps it in
 * nullable() for the loginSource field.
 */
package app.types.adapters

import app.types.LoginSource
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes LoginSource as its raw value.
 */
object LoginSourceAdapter : Adapter<LoginSource> {
  /**
   * "SMS" reads as SMS and any unmatched string as UNKNOWN__; a JSON null throws at !!.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginSource =
      LoginSource.safeValueOf(reader.nextString()!!)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginSource,
  ): Unit {
    writer.value(value.rawValue)
  }
}
