/*
 * Maps the LoginUserIdType enum to and from its raw string in JSON.
 */
package app.types.adapters

import app.types.LoginUserIdType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes LoginUserIdType as its raw value.
 */
object LoginUserIdTypeAdapter : Adapter<LoginUserIdType> {
  /**
   * A JSON null makes nextString() return null, and the !! then throws NullPointerException; a
   * string is handed to safeValueOf.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginUserIdType =
      LoginUserIdType.safeValueOf(reader.nextString()!!)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginUserIdType,
  ): Unit {
    writer.value(value.rawValue)
  }
}
