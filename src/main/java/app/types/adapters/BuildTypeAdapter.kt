/*
 * Converts BuildType to and from the JSON string of its raw value.
 */
package app.types.adapters

import app.types.BuildType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes BuildType as its raw value.
 */
object BuildTypeAdapter : Adapter<BuildType> {
  /**
   * A string that matches no constant becomes UNKNOWN__; a JSON null makes !! throw, so nullable
   * fields need nullable() around this adapter.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BuildType =
      BuildType.safeValueOf(reader.nextString()!!)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BuildType,
  ): Unit {
    writer.value(value.rawValue)
  }
}
