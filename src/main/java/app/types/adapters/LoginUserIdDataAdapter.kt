/*
 * Serializes a LoginUserIdData login identifier into the fields of a JSON object. The type is
 * always written, then matriId, phNum, countryCode and email, each only when it is
 * Optional.Present. It writes no beginObject or endObject itself, so callers must wrap it, as
 * PasswordInputAdapter does with obj().
 */
package app.types.adapters

import app.types.LoginUserIdData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present

/**
 * Writes the UserId input. Absent optionals are left out, so the server sees no key for them.
 */
object LoginUserIdDataAdapter : Adapter<LoginUserIdData> {
  /**
   * Reading is refused, because this value only goes out to the server.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LoginUserIdData = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginUserIdData,
  ): Unit {
    writer.name("type")
    LoginUserIdTypeAdapter.toJson(writer, customScalarAdapters, value.type)
    // Present(null) still writes the key, with a JSON null value, while Absent writes nothing; for
    // example, Present("M1000001") gives "matriId":"M1000001".
    if(value.matriId is Optional.Present) {
      writer.name("matriId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.matriId)
    }
    if(value.phNum is Optional.Present) {
      writer.name("phNum")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.phNum)
    }
    if(value.countryCode is Optional.Present) {
      writer.name("countryCode")
      CountryAdapter.nullable().present().toJson(writer, customScalarAdapters, value.countryCode)
    }
    if(value.email is Optional.Present) {
      writer.name("email")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.email)
    }
  }
}
