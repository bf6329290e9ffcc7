/*
 * Maps the ResultStatus enum to and from its raw string in JSON.
 */
package app.types.adapters

import app.types.ResultStatus
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes ResultStatus as its raw value.
 */
object ResultStatusAdapter : Adapter<ResultStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ResultStatus =
      ResultStatus.safeValueOf(reader.nextString()!!)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ResultStatus,
  ): Unit {
    // Writes rawValue, not the Kotlin enum name, so a constant whose rawValue differs from its
    // name goes out as rawValue.
    writer.value(value.rawValue)
  }
}
