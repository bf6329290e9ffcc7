/*
 * Maps Country to and from the JSON string of its raw value.
 */
package app.types.adapters

import app.types.Country
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes Country as its raw value.
 */
object CountryAdapter : Adapter<Country> {
  /**
   * "INDIA" becomes INDIA and any unmatched string becomes UNKNOWN__; a JSON null throws at !!.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Country =
      Country.safeValueOf(reader.nextString()!!)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Country,
  ): Unit {
    // Writes SINGAPORE, for example, as "SINGAPORE".
    writer.value(value.rawValue)
  }
}
