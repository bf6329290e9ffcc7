/*
 * Serializes a PasswordInput as the userId object, the password string and the channel, in that
 * order, as fields of an object the caller has opened.
 */
package app.types.adapters

import app.types.PasswordInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Writes the PasswordInput input. Every field is required, so each one is always written.
 */
object PasswordInputAdapter : Adapter<PasswordInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PasswordInput = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: PasswordInput,
  ): Unit {
    writer.name("userId")
    // obj() surrounds the userId fields with beginObject and endObject, which
    // LoginUserIdDataAdapter does not write itself.
    LoginUserIdDataAdapter.obj().toJson(writer, customScalarAdapters, value.userId)
    writer.name("password")
    // StringAdapter takes a non-null String, so the password is written as a JSON string, never as
    // null.
    StringAdapter.toJson(writer, customScalarAdapters, value.password)
    writer.name("channel")
    LoginChannelAdapter.toJson(writer, customScalarAdapters, value.channel)
  }
}
