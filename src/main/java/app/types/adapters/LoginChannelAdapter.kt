/*
 * Converts LoginChannel to and from its JSON string; the channel field of the login inputs is
 * written through it.
 */
package app.types.adapters

import app.types.LoginChannel
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes LoginChannel as its raw value.
 */
object LoginChannelAdapter : Adapter<LoginChannel> {
  /**
   * "MOBILE" reads as MOBILE and anything else as UNKNOWN__; null is not accepted because of !!.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginChannel =
      LoginChannel.safeValueOf(reader.nextString()!!)

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginChannel,
  ): Unit {
    writer.value(value.rawValue)
  }
}
